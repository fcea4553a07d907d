/*
 * Checks the macro key screen and returns the finished key to the caller. It rejects an empty key
 * list, a blank name, or a name with a forbidden character, each with its own toast. Otherwise it
 * builds a memorykey RemoteKey with a fresh id, the trimmed name and the displayed remote's id,
 * fills its infrareds from the adapter and serializes it to JSON. It then finishes the activity
 * with result code 9080, carrying that JSON.
 */
package com.ixtetro.icontrol;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.elnotra.util.RemoteStateHolder;
import com.elnotra.util.RemoteUtils;
import com.starone.icontrol.R;
import com.ixtetro.icontrol.entity.remote.KeyType;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.RemoteKey;

class MacroKeySaveListener implements View.OnClickListener {

    final MacroKeySettingActivity activity;

    MacroKeySaveListener(MacroKeySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.keyAdapter.getCount() == 0) {
            Toast.makeText(activity.getApplicationContext(), R.string.macro_key_setting_empty_notice, Toast.LENGTH_SHORT).show();
            return;
        }
        Editable name = activity.nameEdit.getText();
        if (name == null || name.toString().trim().equals("")) {
            Toast.makeText(activity.getApplicationContext(), R.string.macro_key_setting_name_notice, Toast.LENGTH_SHORT).show();
            return;
        }
        // The name must be one or more characters, none of them ^ " ' | @ & ! %. For example, "TV
        // on" passes and "TV&DVD" is rejected. The untrimmed text is tested, but the trimmed text
        // is saved.
        if (!name.toString().matches("[^\\^\"^'^|^@^&^!^%]+")) {
            Toast.makeText(activity.getApplicationContext(), R.string.SceneActivity_notice_rename_scene_input_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // A remote must be on display here, because its id becomes the key's controller id.
        Remote remote = RemoteStateHolder.getRemoteStateManager().getDisplayingRemote();
        RemoteKey macroKey = new RemoteKey();
        macroKey.setId(RemoteUtils.getUUID());
        macroKey.setKeyType(KeyType.memorykey);
        macroKey.setDisplayText(name.toString().trim());
        macroKey.setController_id(remote.getId());
        // formMacroKeyInfrareds receives the key only after its id and controller id are set.
        macroKey.setInfrareds(activity.keyAdapter.formMacroKeyInfrareds(macroKey));

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("intent.data.key.macro_key_json", JSON.toJSONString(macroKey));
        intent.putExtras(bundle);

        activity.setResult(9080, intent);
        activity.finish();
    }
}
