/*
 * Subclasses fastjson's TypeReference so that the full generic type List<RemoteDownloadRecord> is
 * kept. Stored JSON then parses into record objects rather than untyped JSON objects.
 */
package com.ixtetro.icontrol.log;

import com.alibaba.fastjson.TypeReference;
import com.ixtetro.icontrol.entity.RemoteDownloadRecord;

import java.util.List;

class RecordListTypeReference extends TypeReference<List<RemoteDownloadRecord>>
    {
    final LocalRemoteDownloadRecHelper.LocalRecordStore store;

    RecordListTypeReference(LocalRemoteDownloadRecHelper.LocalRecordStore store)
        {
        this.store = store;
    }
    }
