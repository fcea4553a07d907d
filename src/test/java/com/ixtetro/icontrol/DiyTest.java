/*
 * Walks through the DIY remote flow. Step one picks a machine type and a model. Step two learns
 * frames fed to the StandInDongle and assigns them to keys through dialogs. Step four names the
 * remote and saves it. Each test reaches its screens from the app's start, and starts each
 * activity from the intent the screen before it recorded. setUp stores a scene before launch, so
 * the remote page and step two work with that scene. Helpers idle 50 ms after each click, so
 * dialogs and toasts posted to the main looper exist before they are read.
 */
package com.ixtetro.icontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elnotra.database.DataBaseManager;
import com.elnotra.dev.DeviceManager;
import com.elnotra.dev.standin.StandInDongle;
import com.elnotra.entity.aircon.AcMode;
import com.elnotra.util.RemoteStateHolder;
import com.elnotra.view.DiyNoticeView;
import com.elnotra.view.MultiChoiceDialogView;
import com.ixtetro.icontrol.entity.remote.KeyType;
import com.ixtetro.icontrol.entity.remote.MachineType;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.RemoteKey;
import com.ixtetro.icontrol.entity.remote.Scene;
import com.ixtetro.icontrol.model.remote.Machine;
import com.starone.icontrol.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DiyTest extends AppTest
{
	/**
	 * Compared with the scene id that step one passes on, and with the scene that holds the saved
	 * remote.
	 */
	private Scene scene;

	/* The scene the remote page shows at the app's start, stored before it starts. */
	@Before
	public void setUp()
	{
		scene = new Scene();
		scene.setName("Living room");
		DataBaseManager.getDataBaseManager().addRemoteToScene(scene, null);
	}

	/* From the app's start: the remote page's add button, then the machine-type screen's DIY button. */
	private static DiyStepOneActivity openStepOne() throws InterruptedException
	{
		MatchTest.machineTypes().findViewById(R.id.btn_diy).performClick();
		return start(nextStarted(), DiyStepOneActivity.class);
	}

	@Test
	public void stepOneOpensStepTwoWithTheChosenTypeAndModel() throws InterruptedException
	{
		DiyStepOneActivity one = openStepOne();
		((Spinner) one.findViewById(R.id.spinner_diy_step_one_select_ctrType)).setSelection(1);
		// Spinner position 1 arrives as machineType 2 (and position 5 as 6 in a later test). The
		// idle lets the spinner's selection callback run before Next is pressed.
		idle(50);
		one.findViewById(R.id.bttn_diy_step_one_next).performClick();
		Intent two = nextStarted();
		assertEquals(DiyStepTwoActivity.class.getName(), two.getComponent().getClassName());
		assertEquals(scene.getId(), two.getStringExtra("intent_params_scene_id"));
		assertEquals(2, two.getIntExtra("machineType", 0));
		assertEquals("c5c0c5cbeb034a29834c43d70737f9b3", two.getStringExtra("select_model_id"));
	}

	/* Step two for an air conditioner, opened by step one's Next. */
	private DiyStepTwoActivity openStepTwo() throws InterruptedException
	{
		DiyStepOneActivity one = openStepOne();
		((Spinner) one.findViewById(R.id.spinner_diy_step_one_select_ctrType)).setSelection(1);
		idle(50);
		one.findViewById(R.id.bttn_diy_step_one_next).performClick();
		return start(nextStarted(), DiyStepTwoActivity.class);
	}

	private static void click(Dialog dialog, int buttonId) throws InterruptedException
	{
		dialog.findViewById(buttonId).performClick();
		// Lets whatever the button posts, such as the next dialog or a toast, show before the
		// caller reads it.
		idle(50);
	}

	/* Learn, feed the stand-in device a frame, then OK in the signal dialog opens the key dialog. */
	private void learn(DiyStepTwoActivity two, String frame) throws InterruptedException
	{
		two.findViewById(R.id.bttn_diy_step_two_listening).performClick();
		idle(50);
		// The frame is fed only after listening has started and the main looper has run.
		StandInDongle.getDongle().feed(frame);
		idle(50);
		click(two.signalDialog, R.id.dialog_positive);
	}

	private static void tapRow(ListView list, int position) throws InterruptedException
	{
		idle(50);
		// A fresh row view from the adapter serves as the clicked view, and the position doubles
		// as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle(50);
	}

	private static int row(DiyStepTwoActivity two, KeyType type)
	{
		// Matches each row map's "keytype" entry by identity, which is enough for enum constants.
		// The test fails when the type is not listed.
		for (int i = 0; i < two.keyAdapter.getCount(); i++)
		{
			if (((Map) two.keyAdapter.getItem(i)).get("keytype") == type)
				return i;
		}
		throw new AssertionError(type + " not listed");
	}

	@Test
	public void stepTwoLearnsAKeyFromTheDevice() throws InterruptedException
	{
		StandInDongle.getDongle().plug();
		DiyStepTwoActivity two = openStepTwo();
		learnPowerOn(two, "0A1B2C3D");
		RemoteKey power = two.diyRemote.getKeys().get(0);
		assertEquals(KeyType.power, power.getKeyType());
		assertEquals("0A1B2C3D", power.getInfrareds().get(0).getData());
		// Picking row 0 of the power key's function list stores function type 1.
		assertEquals(1, power.getInfrareds().get(0).getFunctionType());
		assertFalse(two.keyDialog.isShowing());
	}

	private static View content(Dialog dialog)
	{
		// The dialog's own view is the first child of dialog_content. In these tests it is a
		// ListView, an EditText, a MultiChoiceDialogView or a DiyNoticeView.
		return ((ViewGroup) dialog.findViewById(R.id.dialog_content)).getChildAt(0);
	}

	/* A learned frame taken as the power key's "on" code. */
	private void learnPowerOn(DiyStepTwoActivity two, String frame) throws InterruptedException
	{
		learn(two, frame);
		// Tapping the power row opens its function list, and row 0 is picked from it; OK in the
		// key dialog then stores the code.
		tapRow(two.keyListView, row(two, KeyType.power));
		tapRow((ListView) content(ShadowDialog.getLatestDialog()), 0);
		click(two.keyDialog, R.id.dialog_positive);
	}

	/* Step two with a power key learned, then Next: step four, the remote named. */
	private DiyStepFourActivity openStepFour(DiyStepTwoActivity two, String name) throws InterruptedException
	{
		learnPowerOn(two, "0A1B2C3D");
		two.findViewById(R.id.bttn_diy_step_two_next).performClick();
		DiyStepFourActivity four = start(nextStarted(), DiyStepFourActivity.class);
		four.remoteNameText.setText(name);
		four.modelText.setText("KFR-35");
		return four;
	}

	@Test
	public void stepFourSavesTheRemoteInTheSceneAndEndsTheDiy() throws InterruptedException
	{
		StandInDongle.getDongle().plug();
		DiyStepTwoActivity two = openStepTwo();
		DiyStepFourActivity four = openStepFour(two, "Bedroom AC");
		four.findViewById(R.id.bttn_diy_step_four_finish).performClick();
		idle(50);
		// Confirms the dialog that Finish shows; the remote is in the database only after this.
		click(ShadowDialog.getLatestDialog(), R.id.dialog_positive);

		Remote saved = DataBaseManager.getDataBaseManager().getRemote(four.diyRemote.getId());
		assertEquals("Bedroom AC", saved.getName());
		assertEquals("KFR-35", saved.getMachine().getSerialnumber());
		assertEquals("0A1B2C3D", saved.getKeys().get(0).getInfrareds().get(0).getData());
		assertTrue(RemoteStateHolder.getRemoteStateManager().getSceneById(scene.getId()).getRemotes().contains(four.diyRemote));
		assertTrue(two.isFinishing());
		Intent main = nextStarted();
		assertEquals(100222, main.getIntExtra("intent_data_key_diy_or_edit", 0));
		// Made while signed out: named as the library's remotes are, on the remote page and in its side menu.
		Activity remotePage = page(start(main, MainActivity.class));
		// The title joins the brand, the machine type's name and the model typed in step four.
		assertEquals("Gree Air conditioner KFR-35", ((TextView) remotePage.findViewById(R.id.txtview_title)).getText().toString());
		ListView menu = (ListView) remotePage.findViewById(R.id.listview_remote_menu);
		assertEquals("Gree Air conditioner KFR-35", ((TextView) menu.getAdapter().getView(1, null, menu)).getText().toString());
	}

	@Test
	public void stepOneNeedsATypeAndATypeWithoutModelsTakesNoModel() throws InterruptedException
	{
		DiyStepOneActivity one = openStepOne();
		// With no type selected, Next starts nothing and shows a toast instead.
		one.selectedMachineType = null;
		one.findViewById(R.id.bttn_diy_step_one_next).performClick();
		assertNull(shadowOf(one).getNextStartedActivity());
		assertEquals(context.getString(R.string.DiyStepOneActivity_notice_havnt_select_machine_type), ShadowToast.getTextOfLatestToast());

		((Spinner) one.findViewById(R.id.spinner_diy_step_one_select_ctrType)).setSelection(5);
		idle(50);
		one.findViewById(R.id.bttn_diy_step_one_next).performClick();
		Intent two = nextStarted();
		assertEquals(6, two.getIntExtra("machineType", 0));
		assertNull(two.getStringExtra("select_model_id"));
	}

	@Test
	public void aLearnedKeyIsReplacedOnlyAfterAskingAndEachModeKeepsItsOwnCode() throws InterruptedException
	{
		StandInDongle.getDongle().plug();
		DiyStepTwoActivity two = openStepTwo();
		learnPowerOn(two, "0A1B");
		learnPowerOn(two, "0C0D");
		// Learning power a second time asks before replacing. The old code stays until the
		// positive button is pressed.
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(context.getString(R.string.DiyStepTwoActivity_keyType_diyed_replace), ((TextView) ask.findViewById(R.id.dialog_message)).getText().toString());
		assertEquals("0A1B", two.diyRemote.getKeys().get(0).getInfrareds().get(0).getData());
		click(ask, R.id.dialog_positive);
		// Still one infrared after the positive button, so the new code replaced the old one and
		// was not added to it.
		assertEquals(1, two.diyRemote.getKeys().get(0).getInfrareds().size());
		assertEquals("0C0D", two.diyRemote.getKeys().get(0).getInfrareds().get(0).getData());

		learn(two, "0E0F");
		tapRow(two.keyListView, row(two, KeyType.mode));
		// Row 3 of the mode list is stored with AcMode.cold's ordinal, and picking it also sets
		// the screen's temperature to 20.
		tapRow((ListView) content(ShadowDialog.getLatestDialog()), 3);
		click(ShadowDialog.getLatestDialog(), R.id.dialog_positive);
		RemoteKey mode = two.diyRemote.getKeys().get(1);
		assertEquals(KeyType.mode, mode.getKeyType());
		assertEquals(AcMode.cold.ordinal(), mode.getInfrareds().get(0).getFunctionType());
		assertEquals(20, two.temperature);
	}

	@Test
	public void aCustomKeyNameIsRefusedWhenTooLongOrWithABadCharacter() throws InterruptedException
	{
		StandInDongle.getDongle().plug();
		DiyStepTwoActivity two = openStepTwo();
		learn(two, "0A1B");
		tapRow(two.keyListView, row(two, KeyType.base_round));
		Dialog nameDialog = ShadowDialog.getLatestDialog();
		EditText name = (EditText) content(nameDialog);
		name.setText("TV|light");
		// The "|" character is refused with the input-error toast.
		click(nameDialog, R.id.dialog_positive);
		assertEquals(context.getString(R.string.RecInfrareds_ChoseKeyFunctionView_input_error_notice), ShadowToast.getTextOfLatestToast());
		name.setText("灯光灯光灯光灯光灯光灯光灯光灯光灯光灯光灯光灯光灯光灯光灯光灯");
		click(nameDialog, R.id.dialog_positive);
		// A long string of CJK characters is refused with the length toast, and the dialog stays
		// open.
		assertEquals(context.getString(R.string.RecInfrareds_ChoseKeyFunctionView_input_length_notice), ShadowToast.getTextOfLatestToast());
		assertTrue(nameDialog.isShowing());
		name.setText(" Light ");
		// The name is accepted with its spaces, and the key is stored as "Light", with the spaces
		// trimmed.
		click(nameDialog, R.id.dialog_positive);
		assertFalse(nameDialog.isShowing());
		click(two.keyDialog, R.id.dialog_positive);
		assertEquals("Light", two.diyRemote.getKeys().get(0).getName());
	}

	private static String notice(Dialog dialog)
	{
		View body = content(dialog);
		// Reads the first child of a DiyNoticeView when that is the dialog's view, and otherwise
		// reads the dialog's message view.
		return ((TextView) (body instanceof DiyNoticeView ? ((ViewGroup) body).getChildAt(0) : dialog.findViewById(R.id.dialog_message))).getText().toString();
	}

	@Test
	public void deviceNoticesShowWhenLearningCannotStartOrTheDeviceIsLost() throws InterruptedException
	{
		StandInDongle dongle = StandInDongle.getDongle();
		dongle.unplug();
		DiyStepTwoActivity two = openStepTwo();
		two.findViewById(R.id.bttn_diy_step_two_listening).performClick();
		idle(50);
		// With no device plugged in, learning does not start.
		assertEquals(context.getString(R.string.DiyStepTwoActivity_notice_device_not_connected), notice(ShadowDialog.getLatestDialog()));

		dongle.plug();
		// Plugged in but marked invalid, learning shows the device-invalid notice instead.
		DeviceManager.getDeviceManager().setDeviceInvalid();
		two.findViewById(R.id.bttn_diy_step_two_listening).performClick();
		idle(50);
		assertEquals(context.getString(R.string.DeviceWorkingModeManager_device_invalid), notice(ShadowDialog.getLatestDialog()));

		dongle.unplug();
		// After the device is unplugged and plugged in again, listening starts and the waiting
		// dialog shows.
		dongle.plug();
		two.findViewById(R.id.bttn_diy_step_two_listening).performClick();
		idle(50);
		assertTrue(two.waitingDialog.isShowing());
		dongle.unplug();
		idle(50);
		assertFalse(two.waitingDialog.isShowing());
		// Losing the device while waiting closes the waiting dialog and shows the receive-error
		// notice.
		assertEquals(context.getString(R.string.DiyStepTwoActivity_notice_receive_error), notice(ShadowDialog.getLatestDialog()));
	}

	@Test
	public void aReDiyWithChangedMachineInfoAsksAndKeepsTheOldRemoteUnlessTicked() throws InterruptedException
	{
		StandInDongle.getDongle().plug();
		Remote old = new Remote();
		Machine machine = new Machine();
		machine.setMachineType(MachineType.air_conditioner);
		machine.setBrand(DataBaseManager.getDataBaseManager().getDefaultBrand(MachineType.air_conditioner));
		machine.setSerialnumber("KFR-26");
		old.setMachine(machine);
		old.setName("Old AC");
		old.setKeys(new ArrayList<RemoteKey>());
		// Stored as a DIY remote with the model "KFR-26" before launch, to be opened again below.
		DataBaseManager.getDataBaseManager().saveDiy(old, false);

		// ISNEWDIY set to false, together with the remote id, opens step two as a re-DIY of that
		// remote.
		Intent reDiy = new Intent(context, DiyStepTwoActivity.class).putExtra("ISNEWDIY", false).putExtra("intent_params_selected_remote_id", old.getId());
		// Nothing in the app opens a re-DIY: after the app's start, step two is opened as such.
		launch();
		DiyStepTwoActivity two = start(reDiy, DiyStepTwoActivity.class);
		// Step four gets the model "KFR-35", which differs from "KFR-26", so Finish asks about the
		// old machine.
		DiyStepFourActivity four = openStepFour(two, "New AC");
		four.findViewById(R.id.bttn_diy_step_four_finish).performClick();
		idle(50);
		Dialog ask = ShadowDialog.getLatestDialog();
		MultiChoiceDialogView choice = (MultiChoiceDialogView) content(ask);
		assertEquals(context.getString(R.string.DiyStepFourActivity_reDiy_recover_old_machine), choice.getCheckbox().getText().toString());
		// The positive button is pressed with the box left unticked: a new remote is saved under a
		// new id, and the old one keeps "KFR-26".
		click(ask, R.id.dialog_positive);

		assertNotEquals(old.getId(), four.diyRemote.getId());
		assertEquals("KFR-26", DataBaseManager.getDataBaseManager().getRemote(old.getId()).getMachine().getSerialnumber());
		assertEquals("KFR-35", DataBaseManager.getDataBaseManager().getRemote(four.diyRemote.getId()).getMachine().getSerialnumber());
	}
}
