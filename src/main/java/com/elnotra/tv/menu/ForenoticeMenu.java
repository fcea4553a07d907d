/*
 * The entries of the guide's side menu. value() is a category's "pp" filter as the server names it
 * (null for the entries that are not categories).
 */
package com.elnotra.tv.menu;

public enum ForenoticeMenu
{
	Playing(null), Appointment(null), Settings(null), Amuse("amuse"), News("news"), Sports("sports"), Teleplay("drama"), Movie("movie");

	private final String value;

	private ForenoticeMenu(String value)
	{
		this.value = value;
	}

	public String value()
	{
		return value;
	}
}
