/*
 * Declares an empty public class with no fields or methods.
 */
package ext.pagent.test;

public class RedisTest {
}
