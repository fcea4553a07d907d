/*
 * Unit tests, run with no server, for MachineMinKeysHelper's table of minimum keys per machine
 * type and for AirRemoteChecker's two checks on a remote's type, model id and key protocols. Each
 * remote is built in memory by remote(), so each case changes only those three inputs.
 */
package com.ixtetro.icontrol.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixtetro.icontrol.entity.remote.MachineType;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.RemoteKey;
import com.ixtetro.icontrol.model.remote.Machine;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class RemoteClassifierTest
{
	/**
	 * Builds a remote whose machine has the given type, with one key per protocol value in the
	 * given order. Passing no protocols gives an empty key list, not null.
	 */
	private static Remote remote(MachineType type, String modelId, int... protocols)
	{
		Machine machine = new Machine();
		machine.setMachineType(type);
		Remote remote = new Remote();
		remote.setMachine(machine);
		remote.setModel_id(modelId);
		List<RemoteKey> keys = new ArrayList<RemoteKey>();
		for (int protocol : protocols)
		{
			RemoteKey key = new RemoteKey();
			key.setProtocol(protocol);
			keys.add(key);
		}
		remote.setKeys(keys);
		return remote;
	}

	@Test
	public void minKeysPerMachineType()
	{
		Map<Integer, List<Integer>> all = MachineMinKeysHelper.getMinMachineKeyTypes();
		// The table has seven entries, and key 800 must be in each one. Adding a machine type, or
		// dropping 800 from any set, breaks this check.
		assertEquals(7, all.size());
		for (List<Integer> keys : all.values())
			assertTrue(keys.contains(800));
		// The air-conditioner set is compared in order, so its list order matters. The TV set is
		// only checked to contain four values. getMachineMinKeys takes either a MachineType or its
		// int value.
		assertEquals(Arrays.asList(800, 832, 811, 812), MachineMinKeysHelper.getMachineMinKeys(MachineType.air_conditioner.value()));
		assertTrue(MachineMinKeysHelper.getMachineMinKeys(MachineType.tv).containsAll(Arrays.asList(0, 9, 807, 809)));
		// A type with no entry gives null, not an empty list, so callers must check for null.
		assertNull(MachineMinKeysHelper.getMachineMinKeys(MachineType.other));
		// each call builds a new list
		MachineMinKeysHelper.getMachineMinKeys(MachineType.tv).clear();
		assertFalse(MachineMinKeysHelper.getMachineMinKeys(MachineType.tv).isEmpty());
	}

	@Test(expected = NullPointerException.class)
	public void minKeysOfUnknownTypeCodeThrow()
	{
		// An unknown int code is expected to throw NullPointerException, while the MachineType
		// overload gives null for other.
		MachineMinKeysHelper.getMachineMinKeys(-5);
	}

	@Test
	public void multiAirRemoteNeedsAirTypeAndAProtocolKey()
	{
		// An air-conditioner remote counts as multi-air when any key has a protocol other than 0.
		// With all protocols at 0 it does not, and a TV remote never does. The last case passes
		// with protocol 0, so it depends only on its model id.
		assertTrue(AirRemoteChecker.isMultiAirRemote(remote(MachineType.air_conditioner, "m1", 0, 3)));
		assertFalse(AirRemoteChecker.isMultiAirRemote(remote(MachineType.air_conditioner, "m1", 0, 0)));
		assertFalse(AirRemoteChecker.isMultiAirRemote(remote(MachineType.tv, "m1", 3)));
		assertTrue(AirRemoteChecker.isMultiAirRemote(remote(MachineType.air_conditioner, "c5c0c5cbeb034a29834c43d70737f9b3", 0)));
	}

	@Test
	public void protocolAirRemoteTakesAnyTypeButNotMissingParts()
	{
		// isProtocolAirRemote passes a TV remote, so it ignores the machine type. It still rejects
		// a null remote, a null model id, or a remote with no keys.
		assertTrue(AirRemoteChecker.isProtocolAirRemote(remote(MachineType.tv, "m1", 0, 2)));
		assertFalse(AirRemoteChecker.isProtocolAirRemote(null));
		assertFalse(AirRemoteChecker.isProtocolAirRemote(remote(MachineType.tv, null, 2)));
		assertFalse(AirRemoteChecker.isProtocolAirRemote(remote(MachineType.tv, "m1")));
		// A remote whose machine is removed must be judged not multi-air, and the call must not
		// throw on the missing machine.
		Remote noMachine = remote(MachineType.tv, "m1", 2);
		noMachine.setMachine(null);
		assertFalse(AirRemoteChecker.isMultiAirRemote(noMachine));
	}
}
