/*
 * Supplies, for each of seven machine types, the list of key-type codes used as that type's
 * minimum key set. getMachineMinKeys maps a MachineType, or its int value, to one private builder
 * per type. getMinMachineKeyTypes gathers all seven lists into a map keyed by each type's int
 * value. Every call builds new lists, so a caller can change its copy without affecting others.
 */
package com.ixtetro.icontrol.log;

import com.ixtetro.icontrol.entity.remote.MachineType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MachineMinKeysHelper
{
    /**
     * Keys are MachineType.value() results, so lookups must use those int values; any other type
     * has no entry, and get() returns null. Every list in the map contains 800.
     */
    public static Map<Integer, List<Integer>> getMinMachineKeyTypes()
    {
        Map<Integer, List<Integer>> result = new HashMap<Integer, List<Integer>>();
        result.put(MachineType.tv.value(), MachineMinKeysHelper.getMachineMinKeys(MachineType.tv));
        result.put(MachineType.air_conditioner.value(), MachineMinKeysHelper.getMachineMinKeys(MachineType.air_conditioner));
        result.put(MachineType.projector.value(), MachineMinKeysHelper.getMachineMinKeys(MachineType.projector));
        result.put(MachineType.STB.value(), MachineMinKeysHelper.getMachineMinKeys(MachineType.STB));
        result.put(MachineType.DVx_VCx_CD_AV.value(), MachineMinKeysHelper.getMachineMinKeys(MachineType.DVx_VCx_CD_AV));
        result.put(MachineType.amplifier.value(), MachineMinKeysHelper.getMachineMinKeys(MachineType.amplifier));
        result.put(MachineType.IPTV.value(), MachineMinKeysHelper.getMachineMinKeys(MachineType.IPTV));
        return result;
    }

    /**
     * Converts the int with MachineType.getType first. If that yields null, the switch on it
     * throws NullPointerException; a known type with no case here returns null.
     */
    public static List<Integer> getMachineMinKeys(int machine_type_value)
    {
        MachineType machine_type = MachineType.getType(machine_type_value);
        return MachineMinKeysHelper.getMachineMinKeys(machine_type);
    }

    public static List<Integer> getMachineMinKeys(MachineType machine_type)
    {
        // Stays null for any enum constant not named in the switch, so callers must handle a null
        // list.
        List<Integer> keylist = null;
        switch (machine_type)
        {
            case tv:
                keylist = getTvMinKeys();
                break;
            case air_conditioner:
                keylist = getAirConditionerMinKeys();
                break;
            case projector:
                keylist = getProjectorMinKeys();
                break;
            case STB:
                keylist = getStbMinKeys();
                break;
            case DVx_VCx_CD_AV:
                keylist = getDvdMinKeys();
                break;
            case amplifier:
                keylist = getAmplifierMinKeys();
                break;
            case IPTV:
                keylist = getIptvMinKeys();
                break;
        }
        return keylist;
    }

    // 以下列表中的数值为按键类型编码
    private static List<Integer> getTvMinKeys()
    {
        List<Integer> keylist = new ArrayList<Integer>();
        keylist.add(0);
        keylist.add(1);
        keylist.add(2);
        keylist.add(3);
        keylist.add(4);
        keylist.add(5);
        keylist.add(6);
        keylist.add(7);
        keylist.add(8);
        keylist.add(9);
        keylist.add(800);
        keylist.add(804);
        keylist.add(801);
        keylist.add(822);
        keylist.add(823);
        keylist.add(817);
        keylist.add(818);
        keylist.add(819);
        keylist.add(820);
        keylist.add(821);
        keylist.add(807);
        keylist.add(808);
        keylist.add(809);
        keylist.add(810);
        return keylist;
    }

    /**
     * The shortest list, with four codes, and the only one without 804; 832, 811 and 812 appear in
     * no other list.
     */
    private static List<Integer> getAirConditionerMinKeys()
    {
        List<Integer> keylist = new ArrayList<Integer>();
        keylist.add(800);
        keylist.add(832);
        keylist.add(811);
        keylist.add(812);
        return keylist;
    }

    /**
     * Ten codes and no digits; 813 and 814 appear only here.
     */
    private static List<Integer> getProjectorMinKeys()
    {
        List<Integer> keylist = new ArrayList<Integer>();
        keylist.add(800);
        keylist.add(804);
        keylist.add(822);
        keylist.add(817);
        keylist.add(818);
        keylist.add(819);
        keylist.add(820);
        keylist.add(821);
        keylist.add(813);
        keylist.add(814);
        return keylist;
    }

    /**
     * Twenty-two codes; the IPTV builder produces the same values in the same order, so the two
     * stay identical only if they are edited together.
     */
    private static List<Integer> getStbMinKeys()
    {
        List<Integer> keylist = new ArrayList<Integer>();
        keylist.add(0);
        keylist.add(1);
        keylist.add(2);
        keylist.add(3);
        keylist.add(4);
        keylist.add(5);
        keylist.add(6);
        keylist.add(7);
        keylist.add(8);
        keylist.add(9);
        keylist.add(800);
        keylist.add(804);
        keylist.add(806);
        keylist.add(817);
        keylist.add(818);
        keylist.add(819);
        keylist.add(820);
        keylist.add(821);
        keylist.add(807);
        keylist.add(808);
        keylist.add(809);
        keylist.add(810);
        return keylist;
    }

    /**
     * Twelve codes and no digits; 824 to 826, 828 and 829 are found only in this list.
     */
    private static List<Integer> getDvdMinKeys()
    {
        List<Integer> keylist = new ArrayList<Integer>();
        keylist.add(800);
        keylist.add(804);
        keylist.add(818);
        keylist.add(819);
        keylist.add(820);
        keylist.add(821);
        keylist.add(817);
        keylist.add(826);
        keylist.add(824);
        keylist.add(825);
        keylist.add(828);
        keylist.add(829);
        return keylist;
    }

    /**
     * Nine codes: 800, 804, the run 817 to 821, and 809 and 810, all of which are also in the TV
     * list.
     */
    private static List<Integer> getAmplifierMinKeys()
    {
        List<Integer> keylist = new ArrayList<Integer>();
        keylist.add(800);
        keylist.add(804);
        keylist.add(809);
        keylist.add(810);
        keylist.add(817);
        keylist.add(818);
        keylist.add(819);
        keylist.add(820);
        keylist.add(821);
        return keylist;
    }

    /**
     * Same values and order as the set-top box list.
     */
    private static List<Integer> getIptvMinKeys()
    {
        List<Integer> keylist = new ArrayList<Integer>();
        keylist.add(0);
        keylist.add(1);
        keylist.add(2);
        keylist.add(3);
        keylist.add(4);
        keylist.add(5);
        keylist.add(6);
        keylist.add(7);
        keylist.add(8);
        keylist.add(9);
        keylist.add(800);
        keylist.add(804);
        keylist.add(806);
        keylist.add(817);
        keylist.add(818);
        keylist.add(819);
        keylist.add(820);
        keylist.add(821);
        keylist.add(807);
        keylist.add(808);
        keylist.add(809);
        keylist.add(810);
        return keylist;
    }
}
