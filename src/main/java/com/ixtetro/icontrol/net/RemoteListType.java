/*
 * Subclasses fastjson's TypeReference so that a page of searched remotes parses into Remote
 * objects.
 */
package com.ixtetro.icontrol.net;

import com.alibaba.fastjson.TypeReference;
import com.ixtetro.icontrol.entity.remote.Remote;

import java.util.List;

class RemoteListType extends TypeReference<List<Remote>>
{
	final SearchRemotesTask task;

	RemoteListType(SearchRemotesTask task)
	{
		this.task = task;
	}
}
