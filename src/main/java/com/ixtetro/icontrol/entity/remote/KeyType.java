/*
 * The kind of a remote key. value() is the key-type code stored with keys and infrareds and sent to
 * the server: the digit keys are 0 to 9, the standard keys use the 800 codes listed per machine
 * type in MachineMinKeysHelper, and the app's own keys (memory, favourite, custom, DIY shapes) use
 * codes outside 0 to 9.
 */
package com.ixtetro.icontrol.entity.remote;

public enum KeyType
{
	zero(0), one(1), two(2), three(3), four(4), five(5), six(6), seven(7), eight(8), nine(9),
	digital(10),
	power(800), signal(801), mute(804), back(806), ch_up(807), ch_down(808), vol_up(809), vol_down(810),
	temp_up(811), temp_down(812), zoom_up(813), zoom_down(814),
	menu_ok(817), menu_up(818), menu_down(819), menu_left(820), menu_right(821), menu(822), exit(823),
	play(824), pause(825), stop(826), previous(828), next(829),
	wind_amount(830), air_wind_direct(831), mode(832), wind_vertical(833), wind_horizontal(834),
	shutter_one(840),
	memorykey(900), memorykey_one(901), memorykey_two(902), Favorites(903), Numbers(904), Custom(905),
	base_round(1000), base_oval(1001), base_oval_blue(1002), base_oval_cyan(1003), base_oval_green(1004),
	base_oval_orange(1005), base_oval_purple(1006), base_oval_red(1007), base_oval_yellow(1008), base_square(1009);

	private final int value;

	private KeyType(int value)
	{
		this.value = value;
	}

	public int value()
	{
		return value;
	}
}
