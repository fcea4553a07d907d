/*
 * The remote library kept on the phone, searched before the server's: it counts and pages the
 * remotes of a search condition through DataBaseManager. The app has one local library, whatever
 * name it is asked for by.
 */
package com.ixtetro.icontrol.net;

import com.elnotra.database.DataBaseManager;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.model.remote.RemoteSearchCondition;

import java.util.List;

public class LocalIrDb
{
	private static LocalIrDb irDb;

	public static synchronized LocalIrDb getIrDb(String name)
	{
		if (irDb == null)
		{
			irDb = new LocalIrDb();
		}
		return irDb;
	}

	public int getSearchCount(RemoteSearchCondition condition)
	{
		return DataBaseManager.getDataBaseManager().getSearchRemotesCount(condition);
	}

	public List<Remote> searchRemotes(RemoteSearchCondition condition)
	{
		return DataBaseManager.getDataBaseManager().getSearchRemotes(condition);
	}
}
