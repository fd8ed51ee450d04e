/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.selbenia.common.configuration;

public class ConfigurationManager {

}
