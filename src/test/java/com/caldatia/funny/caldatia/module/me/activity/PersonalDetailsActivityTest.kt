/*
 * Drives the profile-details screen, reached from the Me tab, through three flows: editing the
 * name and height in dialogs, picking and cropping an avatar through two result-returning
 * requests, and choosing hobbies on a separate selection screen. Each test starts from openDetails
 * and acts on views, dialogs and started intents. It then reads the forms the app sent through
 * MeScreens.sent and the text each screen shows. AppRun.settle lets pending work run before any
 * assertion reads its outcome.
 */
package com.caldatia.funny.caldatia.module.me.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.caldatia.funny.caldatia.AppRun
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.module.me.widgets.PickerView
import com.caldatia.funny.caldatia.utils.FileUtils
import com.hotlive.echat.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream

/** Editing the profile from the Me tab: the fields, the avatar, and the chosen types. */
@RunWith(RobolectricTestRunner::class)
class PersonalDetailsActivityTest {

    /**
     * Returns the Me screen together with the details screen its detail row started. The Me screen
     * is kept because later steps resume it or open details from it again. If MeScreens.next()
     * yields nothing, the `!!` throws and the test stops there.
     */
    private fun openDetails(): Pair<Activity, Activity> {
        val main = MeScreens.openMe()
        MeScreens.tap(main, R.id.ly_detail)
        return main to MeScreens.next()!!
    }

    /**
     * Writes a decodable 8x8 PNG so that any code opening the file as an image gets real data.
     * Parent folders are created first so the stream can open a path whose folder is missing.
     */
    private fun writeImage(file: File) {
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun aNewNameAndHeightReachTheBackendAndTheScreens() {
        val (main, details) = openDetails()

        MeScreens.tap(details, R.id.ll_name)
        var dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.edit_username).setText("Amelia")
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        // The name is confirmed and settled before the height dialog opens. So the first
        // updateUserInfo form carries the new name with the starting height, and the second
        // carries both changes.
        AppRun.settle(800)
        // Counts live threads whose names start with "Timer-", the default naming of
        // java.util.Timer threads. The count is taken before the height dialog opens and again
        // after it closes.
        val timers = { Thread.getAllStackTraces().keys.count { it.name.startsWith("Timer-") } }
        val before = timers()
        MeScreens.tap(details, R.id.ll_height)
        dialog = ShadowDialog.getLatestDialog()
        // One digit per wheel: hundreds 1, tens 7 and units 5 make 175, which is expected as
        // "175.0" in the form and "175" on screen.
        dialog.findViewById<PickerView>(R.id.num_hundred).setSelected("1")
        dialog.findViewById<PickerView>(R.id.num_ten).setSelected("7")
        dialog.findViewById<PickerView>(R.id.num_single).setSelected("5")
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        AppRun.settle(800)
        // The closed dialog's wheels leave no thread behind.
        assertEquals(before, timers())

        val sent = MeScreens.sent("updateUserInfo").last()
        assertEquals("Amelia", sent["userName"])
        assertEquals("175.0", sent["userHeight"])
        // The first form keeps the height of 165.0 from the test data, which shows that the name
        // dialog sends the unchanged height along with the name.
        assertEquals("165.0", MeScreens.sent("updateUserInfo").first()["userHeight"])
        assertEquals("Amelia", details.findViewById<TextView>(R.id.tv_username).text.toString())
        assertEquals("175", details.findViewById<TextView>(R.id.tv_height).text.toString())
        // Back on the Me tab, which refreshes as it resumes.
        details.finish()
        // Finishing details does not move the Me screen through its lifecycle here, so pause and
        // resume are called directly. The settle lets the refresh finish before the name is read.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main)
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main)
        AppRun.settle(500)
        assertEquals("Amelia", main.findViewById<TextView>(R.id.tv_user_name).text.toString())
    }

    @Test
    fun anAvatarIsPickedCroppedAndUploaded() {
        val (_, details) = openDetails()
        // Write access to external storage is granted before the avatar row is tapped, so the flow
        // runs with that permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)

        MeScreens.tap(details, R.id.ll_head)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvAlbum).performClick()
        val pick = shadowOf(details).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        val photo = File(details.cacheDir, "photo.png")
        writeImage(photo)
        // Answers the pick request the way a gallery would, with a file URI to a real image. That
        // answer leads the app to start the crop request read next.
        shadowOf(details).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // The system crop screen writes the cropped head where the app asked.
        val crop = shadowOf(details).nextStartedActivityForResult
        assertEquals("com.android.camera.action.CROP", crop.intent.action)
        // The cropped image is written at the path FileUtils.getCropHeadFile gives before the crop
        // returns with no data Intent. The result carries nothing, so the upload can only read
        // what sits at that path.
        writeImage(FileUtils.getCropHeadFile(details))
        shadowOf(details).receiveResult(crop.intent, Activity.RESULT_OK, null)
        AppRun.settle(1500)

        // The multipart file field is only checked to begin with crop_head.jpg, so any text after
        // the name does not affect the test.
        assertTrue(MeScreens.sent("uploadHead").single()["file"]!!.startsWith("crop_head.jpg"))
        assertEquals("head-1001.jpg", AppConfig.personCenter.getUserHead())
        assertEquals(details.getString(R.string.upload_success), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun atMostThreeHobbiesAreChosenSavedAndShownAgain() {
        val (main, details) = openDetails()

        MeScreens.tap(details, R.id.ll_interest)
        val request = shadowOf(details).nextStartedActivityForResult
        // MeScreens.open builds the selection screen from the Intent that details started for a
        // result.
        val select = MeScreens.open(request.intent)
        val rows = select.findViewById<RecyclerView>(R.id.recyclerView)
        // The fourth is refused; the first, taken off, can be chosen again.
        for (i in listOf(0, 1, 2, 3, 0, 0)) {
            // Taps 0, 1 and 2 check three rows, and tap 3 is refused with the toast. The next tap
            // on 0 unchecks it and the last checks it again, leaving 0, 1 and 2 checked.
            rows.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        }
        assertEquals(select.getString(R.string.you_can_only_choose_three), ShadowToast.getTextOfLatestToast())
        val checked = (0 until 4).filter { rows.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<android.widget.CheckBox>(R.id.checkbox).isChecked }
        assertEquals(listOf(0, 1, 2), checked)
        MeScreens.tap(select, R.id.btn_save)

        assertEquals("1,2,3", MeScreens.sent("saveInterest").single()["hobby_id"])
        assertEquals("Music,Travel,Games", shadowOf(select).resultIntent.getStringExtra("selectType"))
        // The selection screen's result code and Intent are handed back to details by hand,
        // because the two screens were built separately.
        shadowOf(details).receiveResult(request.intent, shadowOf(select).resultCode, shadowOf(select).resultIntent)
        AppRun.settle(300)
        assertTrue(MeScreens.textsUnder(details.findViewById(R.id.interest_tag)).containsAll(listOf("Music", "Travel", "Games")))
        // Opened again, the screen shows the hobbies kept on this device.
        MeScreens.tap(main, R.id.ly_detail)
        // This must be the newly started details screen, not the first one, so its tags show what
        // was kept after saving.
        val again = MeScreens.next()!!
        assertEquals(listOf("Music", "Travel", "Games"), MeScreens.textsUnder(again.findViewById(R.id.interest_tag)))
    }
}
