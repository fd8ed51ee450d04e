/*
 * Fills a list with "str-0" to "str-9", prints it, removes the entries whose suffixes are even,
 * and prints the remaining odd ones.
 */
package test;

import java.util.ArrayList;
import java.util.List;

public class MainTest {

	public static void main(String[] args) {

		List<String> strList = new ArrayList<String>();

		for (int i = 0; i < 10; i++) {
			strList.add(new StringBuilder("str-").append(i).toString());
		}

		System.out.println(strList);

		System.out.println("========================");
		
		// Iterate backwards so removals don't shift the indices still to be visited
		for (int j = strList.size() - 1; j > -1; j--) {

			String str = strList.get(j);
			System.out.println(str);
			// Takes the number after the hyphen, so "str-6" yields 6 and is removed.
			int index = Integer.parseInt(str.split("-")[1]);

			if (index % 2 == 0) {

				strList.remove(j);
			}
		}

		System.out.println(strList);
	}
}
