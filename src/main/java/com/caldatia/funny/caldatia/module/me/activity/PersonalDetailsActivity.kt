/*
 * Shows and edits the signed-in user's profile: avatar, name, gender, age, height, weight,
 * friend-making reason and three tag lists. Field defaults come from AppConfig.personCenter, and
 * onResume repaints the text views from it. Each dialog or picker writes a changed value to a
 * field and its view, then calls saveProfile, which sends all six scalar fields and copies them
 * back into AppConfig.personCenter when onSuccess runs. Avatar changes go through camera or
 * gallery, then cropping, then upload, with the results delivered in onActivityResult. Tag lists
 * load from the local LoginAccount row and are replaced with whatever SelectTypeActivity returns.
 */
package com.caldatia.funny.caldatia.module.me.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.caldatia.funny.caldatia.MyApp
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.module.base.BaseActivity
import com.caldatia.funny.caldatia.module.me.api.MeRepository
import com.caldatia.funny.caldatia.module.me.dialog.CustomDatePicker
import com.caldatia.funny.caldatia.module.me.widgets.PickerView
import com.caldatia.funny.caldatia.module.sqlites.DbManager
import com.caldatia.funny.caldatia.module.sqlites.beans.LoginAccount
import com.caldatia.funny.caldatia.module.sqlites.beans.LoginAccountDao
import com.caldatia.funny.caldatia.retrofits.ApiCallback
import com.caldatia.funny.caldatia.retrofits.ApiResponse
import com.caldatia.funny.caldatia.retrofits.observer.ProgressObserver
import com.caldatia.funny.caldatia.retrofits.upload.FileUploader
import com.caldatia.funny.caldatia.utils.DateUtils
import com.caldatia.funny.caldatia.utils.DensityUtils
import com.caldatia.funny.caldatia.utils.DialogUtils
import com.caldatia.funny.caldatia.utils.ErrorTextUtils
import com.caldatia.funny.caldatia.utils.FileUriUtils
import com.caldatia.funny.caldatia.utils.FileUtils
import com.caldatia.funny.caldatia.utils.ImageLoaderUtils
import com.caldatia.funny.caldatia.utils.ImagePickerHelper
import com.caldatia.funny.caldatia.utils.PermissionUtils
import com.caldatia.funny.caldatia.utils.SendBirdUtils.SendBirdConnectionManager
import com.caldatia.funny.caldatia.utils.ToastUtils
import com.caldatia.funny.caldatia.widget.CircleImageView
import com.caldatia.funny.caldatia.widget.flowlayout.FlowLayout
import com.caldatia.funny.caldatia.widget.flowlayout.TagAdapter
import com.caldatia.funny.caldatia.widget.flowlayout.TagFlowLayout
import com.hotlive.echat.R
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 *个人信息
 */
class PersonalDetailsActivity : BaseActivity(), View.OnClickListener {

    private lateinit var customDatePicker: CustomDatePicker
    private lateinit var rlTitle: RelativeLayout
    /**
     * Set in onCreate from DbManager's session; it and account are read only inside onCreate's try
     * block.
     */
    private var loginAccountDao: LoginAccountDao? = null
    private var account: LoginAccount? = null
    private lateinit var imgBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var llHead: LinearLayout
    private lateinit var imgUserHead: CircleImageView
    private lateinit var llName: LinearLayout
    private lateinit var tvUsername: TextView
    private lateinit var llGender: LinearLayout
    private lateinit var tvSex: TextView
    private lateinit var llAge: LinearLayout
    private lateinit var tvAge: TextView
    private lateinit var llHeight: LinearLayout
    private lateinit var tvHeight: TextView
    private lateinit var llWeight: LinearLayout
    private lateinit var tvWeight: TextView
    private lateinit var llInterest: LinearLayout
    private lateinit var llYourType: LinearLayout
    private lateinit var llLove: LinearLayout
    private lateinit var llGlobal: LinearLayout
    private lateinit var tvReason: TextView

    private lateinit var typeTagLayout: TagFlowLayout
    private lateinit var interestTagLayout: TagFlowLayout
    private lateinit var loveTagLayout: TagFlowLayout

    /**
     * These six fields form the body of every saveProfile call, so each edit resends the other
     * five values held here as well.
     */
    private var username: String = AppConfig.personCenter.getUserName()
    private var age: Int = AppConfig.personCenter.userAge
    private var sex: Int = AppConfig.personCenter.userSex
    private var height: Double = AppConfig.personCenter.height
    private var weight: Double = AppConfig.personCenter.weight
    private var reason: String? = AppConfig.personCenter.makeFriendsGoal

    /**
     * Target file for camera capture, and the fallback crop source when a gallery pick yields no
     * URI.
     */
    private var headPhotoFile = File(FileUtils.APP_FOLDER_PATH, "headPhotoClip.jpg")

    /**
     * 生日
     */
    private var birthDate: String = DateUtils.formatIsoDate(System.currentTimeMillis())
    /**
     * Filled by initData with five fixed phrases; the reason picker's selected index is read back
     * into this list.
     */
    private val reasons = ArrayList<String>()

    /**
     * 身高百位
     */
    private val heightHundreds = ArrayList<String>()

    /**
     * 身高十位
     */
    private val heightTens = ArrayList<String>()

    /**
     * 身高个位
     */
    private val heightUnits = ArrayList<String>()

    /**
     * Each code is both the request code and the "KIND" extra sent to SelectTypeActivity, so
     * onActivityResult can tell which tag layout a result belongs to.
     */
    companion object {
        // 选择类型页面的请求码
        val interestRequestCode = 1314
        val typeRequestCode = 1315
        val loveRequestCode = 1316
    }

    /**
     * initViews binds every view and builds the date picker, initData then writes tvTitle,
     * and initListeners attaches listeners to the bound views. Each step needs the one before it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_detials)

        // 初始化视图和事件监听器
        initViews()
        initData()
        initListeners()

        // 加载用户数据
        try {
            // Looks up the LoginAccount row for AppConfig.userId; unique() gives null when no row
            // matches and throws when more than one does, and that throw is caught below.
            val daoSession = DbManager.getDaoSession()
            loginAccountDao = daoSession.loginAccountDao
            account = loginAccountDao!!.queryBuilder()
                .where(LoginAccountDao.Properties.UserId.eq(AppConfig.userId))
                .unique()

            // 检查account是否为null
            if (account == null) {
                // With no stored account, all three tag layouts keep no adapter.
                return
            }

            // 设置标签
            val hobbyList = account!!.hobbyList.split(",")
            // Each list is one comma-joined string, so "a,b" gives two tags, while an empty string
            // splits into a single empty tag.
            setupTags(hobbyList, interestTagLayout)

            val myTypeList = account!!.myTypeList.split(",")
            setupTags(myTypeList, typeTagLayout)

            val otherTypeList = account!!.otherTypeList.split(",")
            setupTags(otherTypeList, loveTagLayout)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        setTransparentStatusBar()
        refreshUserInfo()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 判断权限是否已经全部授权
        if (grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            // Reached when every grant is PERMISSION_GRANTED; Kotlin's all also returns true for
            // an empty array, so an empty grantResults takes this branch too.
            if (requestCode == PermissionUtils.cameraStorageRequestCode) {
                ImagePickerHelper.startCameraCapture(
                    this,
                    headPhotoFile
                )
            } else if (requestCode == PermissionUtils.storageRequestCode) {
                ImagePickerHelper.startPickImage(this)
            }
        } else {
            ToastUtils.showLongToast(getString(R.string.not_get_perssion))
        }
    }

    /**
     * Runs on every onResume, so the text views show AppConfig values, which saveProfile's
     * callback updates, and not the local fields directly.
     */
    private fun refreshUserInfo() {
        ImageLoaderUtils.loadImage(this, AppConfig.personCenter.getUserHead(), imgUserHead)
        tvUsername.text = AppConfig.personCenter.getUserName()
        // Only 1 maps to male; 2, which the gender dialog stores for female, and any other value
        // show female.
        tvSex.text =
            getString(if (AppConfig.personCenter.userSex == 1) R.string.male else R.string.female)
        tvAge.text = "" + AppConfig.personCenter.userAge
        // Height and weight are Doubles, so a stored 175 shows as "175.0".
        tvHeight.text = "" + AppConfig.personCenter.height
        tvWeight.text = "" + AppConfig.personCenter.weight
        // An empty makeFriendsGoal leaves whatever text tvReason already holds.
        if (!TextUtils.isEmpty(AppConfig.personCenter.makeFriendsGoal)) {
            tvReason.text = "" + AppConfig.personCenter.makeFriendsGoal
        }
    }

    private fun initData() {
        tvTitle.text = baseContext.resources
            .getText(R.string.personal_details).toString()
        // Index order matters: bindReasonDialog reads the picker's selected index straight into
        // this list.
        reasons.add(0, "whatever , let me get excited")
        reasons.add(1, "Long contact , no longer alone")
        reasons.add(2, "For one night")
        reasons.add(3, "whatever , let me call 666")
        reasons.add(4, "whatever , I love saber very much")
        // All three digit lists get "0" to "9"; the weight dialog reuses heightTens and
        // heightUnits for its two digits.
        for (index in 0..9) {
            heightHundreds.add(index, index.toString())
            heightUnits.add(index, index.toString())
            heightTens.add(index, index.toString())
        }
    }

    override fun initViews() {
        super.initViews()
        imgBack = findViewById(R.id.img_back)
        tvTitle = findViewById(R.id.tv_title)

        llHead = findViewById(R.id.ll_head)
        imgUserHead = findViewById(R.id.img_user_head)
        llName = findViewById(R.id.ll_name)
        tvUsername = findViewById(R.id.tv_username)
        llGender = findViewById(R.id.ll_gender)
        tvSex = findViewById(R.id.tv_sex)
        llAge = findViewById(R.id.ll_age)
        tvAge = findViewById(R.id.tv_age)
        llHeight = findViewById(R.id.ll_height)
        tvHeight = findViewById(R.id.tv_height)
        llWeight = findViewById(R.id.ll_weight)
        tvWeight = findViewById(R.id.tv_weight)
        llInterest = findViewById(R.id.ll_interest)
        llYourType = findViewById(R.id.ll_your_type)
        llLove = findViewById(R.id.ll_love)
        llGlobal = findViewById(R.id.ll_global)
        tvReason = findViewById(R.id.tv_reason)

        rlTitle = findViewById(R.id.rl_title)

        typeTagLayout = findViewById(R.id.type_tag)
        interestTagLayout = findViewById(R.id.interest_tag)
        loveTagLayout = findViewById(R.id.love_tag)

        initDatePicker()
        applyStatusBarMargin(rlTitle)
    }

    private fun initDatePicker() {
        // currentTime becomes the picker's upper bound, so no birthday in the future can be
        // picked.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        val currentTime = dateFormat.format(Date())

        customDatePicker = CustomDatePicker(this, DensityUtils.getScreenWidth(this),
            object : CustomDatePicker.ResultHandler {
                override fun handle(time: String) {
                    // 回调接口，获得选中的时间
                    val age = calculateAgeFromString(time)
                    if (age < 18) {
                        DialogUtils.showTipDialog(this@PersonalDetailsActivity,
                            "",
                            getString(R.string.confirm_that_you_are_already_18_years_old),
                            getString(R.string.ok_capital)) { _, _ -> }
                    } else {
                        // Keeps just the date part before the space, which ll_age later passes
                        // back to customDatePicker.show.
                        birthDate = time.split(" ").toTypedArray()[0]
                        tvAge.text = age.toString()
                        this@PersonalDetailsActivity.age = age
                        saveProfile()
                    }
                }
            },
            "1960-01-01 00:00",
            currentTime,
            ""
        )

        customDatePicker.setCanShowPreciseTime(false)
        customDatePicker.setIsLoop(false)
    }

    /**
     * Parses "yyyy-MM-dd HH:mm" and subtracts years only: picking any day in the year 30 years
     * before now returns 30, whether or not that birthday has passed yet. A string in another
     * format makes parse throw.
     */
    private fun calculateAgeFromString(dateString: String): Int {
        // 定义日期格式
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

        // 将字符串解析成 Date 对象
        val date = format.parse(dateString)

        // 使用 SimpleDateFormat 获取年份
        val yearFormat = SimpleDateFormat("yyyy")
        val year = yearFormat.format(date)

        val calendar = Calendar.getInstance()
        val nowYear = calendar.get(Calendar.YEAR)

        return nowYear - Integer.parseInt(year)
    }

    /**
     * Listeners are attached here, so this must run after initViews has assigned the views.
     */
    override fun initListeners() {
        super.initListeners()
        imgBack.setOnClickListener(this)
        llHead.setOnClickListener(this)
        llName.setOnClickListener(this)
        llGender.setOnClickListener(this)
        llAge.setOnClickListener(this)
        llHeight.setOnClickListener(this)
        llWeight.setOnClickListener(this)
        llInterest.setOnClickListener(this)
        llYourType.setOnClickListener(this)
        llLove.setOnClickListener(this)
        llGlobal.setOnClickListener(this)

        // Tapping any tag opens the same selection screen as tapping its row in onClick, keyed by
        // the same request code.
        interestTagLayout.setOnTagClickListener { _, _, _ ->
            // 跳转到爱好选择页面
            val intent = Intent()
            intent.setClass(this@PersonalDetailsActivity, SelectTypeActivity::class.java)
            intent.putExtra("KIND", interestRequestCode)
            startActivityForResult(intent, interestRequestCode)
            false
        }
        typeTagLayout.setOnTagClickListener { _, _, _ ->
            // 跳转到类型选择界面
            val intent = Intent()
            intent.setClass(this@PersonalDetailsActivity, SelectTypeActivity::class.java)
            intent.putExtra("KIND", typeRequestCode)
            startActivityForResult(intent, typeRequestCode)
            false
        }
        loveTagLayout.setOnTagClickListener { _, _, _ ->
            // 跳转到心动类型选择界面
            val intent = Intent()
            intent.setClass(this@PersonalDetailsActivity, SelectTypeActivity::class.java)
            intent.putExtra("KIND", loveRequestCode)
            startActivityForResult(intent, loveRequestCode)
            false
        }
    }

    override fun onClick(v: View?) {
        // Each case opens a dialog, picker or selection screen; the value it chooses is saved
        // later in that dialog's or callback's handler, not here.
        when (v?.id) {
            R.id.img_back -> {
                finish()
            }

            R.id.ll_head -> {
                showAvatarDialog()
            }

            R.id.ll_name -> {
                // 修改用户名弹窗
                showNameDialog()
            }

            R.id.ll_gender -> {
                showGenderDialog()
            }

            R.id.ll_age -> {
                // Opens at the last confirmed birth date, or today's date on first use.
                customDatePicker.show(birthDate)
            }

            R.id.ll_height -> {
                showHeightDialog()
            }

            R.id.ll_weight -> {
                showWeightDialog()
            }

            R.id.ll_interest -> {
                // 跳转到爱好选择页面
                val intent = Intent()
                intent.setClass(this@PersonalDetailsActivity, SelectTypeActivity::class.java)
                intent.putExtra("KIND", interestRequestCode)
                startActivityForResult(intent, interestRequestCode)
            }

            R.id.ll_your_type -> {
                val intent = Intent()
                intent.setClass(this@PersonalDetailsActivity, SelectTypeActivity::class.java)
                intent.putExtra("KIND", typeRequestCode)
                startActivityForResult(intent, typeRequestCode)
            }

            R.id.ll_love -> {
                val intent = Intent()
                intent.setClass(this@PersonalDetailsActivity, SelectTypeActivity::class.java)
                intent.putExtra("KIND", loveRequestCode)
                startActivityForResult(intent, loveRequestCode)
            }

            R.id.ll_global -> showReasonDialog()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 处理相机返回的结果
        if (requestCode == ImagePickerHelper.cameraRequestCode) {
            if (resultCode == RESULT_OK) {
                // The camera wrote into headPhotoFile, so that file's URI goes straight to
                // cropping.
                ImagePickerHelper.startCropImage(
                    FileUriUtils.getFileUri(
                        this,
                        headPhotoFile
                    ), this
                )
            }
        } else if (requestCode == ImagePickerHelper.pickRequestCode) {
            if (resultCode == RESULT_OK) {
                // A successful pick with no Intent does nothing.
                if (data == null) {
                    return
                }

                var fileUri: Uri? = null
                // From N on, the returned content URI goes to cropping directly. Older versions
                // resolve a filesystem path and build the URI from it; headPhotoFile stays the
                // camera's own file, so a later photo never overwrites the picked one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fileUri = data.data
                } else {
                    // 处理从相册选择图片的情况
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // 4.4及以上系统使用这个方法处理图片
                        val imagePath = ImagePickerHelper.getImagePath(data, this)
                        fileUri = FileUriUtils.getFileUri(this, File(imagePath!!))
                    } else {
                        // 4.4以下系统使用这个方法处理图片
                        val uri = data.data
                        val imagePath = ImagePickerHelper.queryDataColumn(uri!!, null, this)
                        fileUri = FileUriUtils.getFileUri(this, File(imagePath!!))
                    }
                }

                // When data.data is null on N and later, cropping falls back to headPhotoFile, the
                // last camera capture.
                val uri =
                    fileUri ?: FileUriUtils.getFileUri(
                        this@PersonalDetailsActivity,
                        headPhotoFile
                    )
                ImagePickerHelper.startCropImage(uri, this)
            }
        } else if (requestCode == ImagePickerHelper.cropRequestCode) {
            // 处理图片裁剪返回的结果
            if (resultCode == Activity.RESULT_OK) {
                // Cropping writes to the file FileUtils.getCropHeadFile returns, and that file is
                // what gets uploaded.
                val file = FileUtils.getCropHeadFile(this)
                uploadAvatar(file)
            }
        } else if (requestCode == interestRequestCode) {
            // The three selection branches differ only in the target layout. They are checked
            // after the ImagePickerHelper codes, so a code equal to one of those would never reach
            // them.
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return
                }
                val selectList = data.getStringExtra("selectType")
                // A missing "selectType" extra throws here; a present one is split on commas into
                // tags. These tag updates only refresh the view and do not call saveProfile.
                val types = selectList!!.split(",").toTypedArray()
                setupTags(listOf(*types), interestTagLayout)
            }
        } else if (requestCode == typeRequestCode) {
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return
                }
                val selectList = data.getStringExtra("selectType")
                val types = selectList!!.split(",").toTypedArray()
                setupTags(listOf(*types), typeTagLayout)
            }
        } else if (requestCode == loveRequestCode) {
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return
                }
                val selectList = data.getStringExtra("selectType")
                val types = selectList!!.split(",").toTypedArray()
                setupTags(listOf(*types), loveTagLayout)
            }
        }
    }

    /**
     * Replaces the layout's adapter with one TextView per string, in list order, each inflated
     * from item_tag_tv with the same rounded background.
     */
    private fun setupTags(dataList: List<String>, tagLayout: TagFlowLayout) {
        tagLayout.setAdapter(object : TagAdapter<String>(dataList) {
            override fun getView(parent: FlowLayout, position: Int, tag: String): View {
                val view = layoutInflater.inflate(R.layout.item_tag_tv,
                    parent, false) as TextView
                view.text = tag
                view.setBackgroundResource(R.drawable.background_656a78_solid_10dp_corner)
                return view
            }
        })
    }

    /**
     * 修改用户名弹窗
     */
    private fun showNameDialog() {
        // Sized to wrap its content, unlike the other dialogs, which span the screen width.
        val dialog = Dialog(this)
        val view = LayoutInflater.from(this).inflate(R.layout.alert_name, null)
        val params = WindowManager.LayoutParams()
        val window = dialog.window!!
        params.copyFrom(window.attributes)
        params.width = WindowManager.LayoutParams.WRAP_CONTENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(view)
        bindNameDialog(view, dialog)
        dialog.show()

        // The params copied before show, with width and height overridden, are written back into
        // the dialog window's attribute object.
        window.attributes.copyFrom(params)
    }

    /**
     *修改头像 拍摄或相册选取
     */
    private fun showAvatarDialog() {
        // Uses the shared tip_permission_dialog layout; its tvPhoto and tvAlbum rows mean camera
        // and gallery here.
        val view = LayoutInflater.from(this)
            .inflate(R.layout.tip_permission_dialog, null)
        val dialog = Dialog(this)
        val params = WindowManager.LayoutParams()
        val window = dialog.window!!
        params.copyFrom(window.attributes)
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(view)
        bindAvatarDialog(view, dialog)
        dialog.show()

        window.attributes.copyFrom(params)
    }

    /**
     * 修改性别弹窗
     */
    private fun showGenderDialog() {
        // Reuses the same layout as the avatar dialog; bindGenderDialog relabels both rows as male
        // and female.
        val view = LayoutInflater.from(this)
            .inflate(R.layout.tip_permission_dialog, null)
        val dialog = Dialog(this)
        val params = WindowManager.LayoutParams()
        val window = dialog.window!!
        params.copyFrom(window.attributes)
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(view)
        bindGenderDialog(view, dialog)
        dialog.show()

        window.attributes.copyFrom(params)
    }

    /**
     * 修改身高弹窗
     */
    private fun showHeightDialog() {
        // Pairs the custom_height_picker layout with three digit pickers filled in
        // bindHeightDialog.
        val dialog = Dialog(this)
        val view = LayoutInflater.from(this)
            .inflate(R.layout.custom_height_picker, null)
        val params = WindowManager.LayoutParams()
        val window = dialog.window!!
        params.copyFrom(window.attributes)

        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(view)
        bindHeightDialog(view, dialog)

        dialog.show()

        window.attributes.copyFrom(params)
    }

    /**
     * 修改体重弹窗
     */
    private fun showWeightDialog() {
        val dialog = Dialog(this)
        val view = LayoutInflater.from(this)
            .inflate(R.layout.custom_weight_picker, null)
        val params = WindowManager.LayoutParams()
        val window = dialog.window!!

        params.copyFrom(window.attributes)

        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(view)
        bindWeightDialog(view, dialog)

        dialog.show()

        window.attributes.copyFrom(params)
    }

    /**
     * 选择原因弹窗
     */
    private fun showReasonDialog() {
        // Shows the fixed reasons list in one picker; confirming saves the chosen phrase as the
        // reason.
        val dialog = Dialog(this)
        val view = LayoutInflater.from(this)
            .inflate(R.layout.choose_reason, null)
        val params = WindowManager.LayoutParams()
        val window = dialog.window!!

        params.copyFrom(window.attributes)
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(view)
        bindReasonDialog(view, dialog)

        // Unlike the other dialogs, this one writes the size into the window attributes before
        // show.
        window.attributes.copyFrom(params)
        dialog.show()
    }

    /**
     * 绑定选择原因弹窗
     */
    private fun bindReasonDialog(view: View, dialog: Dialog) {
        val imgDismiss: ImageView = view.findViewById(R.id.img_dismiss)
        val tvCancel: TextView = view.findViewById(R.id.tv_cancel)
        val tvConfirm: TextView = view.findViewById(R.id.tv_confirm)
        val pickerView: PickerView = view.findViewById(R.id.reason_picker)

        // The picker loops and starts at index 1 each time, not at the currently saved reason.
        pickerView.setData(reasons)
        pickerView.setIsLoop(true)
        pickerView.setSelected(1)

        imgDismiss.setOnClickListener { dialog.dismiss() }
        tvCancel.setOnClickListener { dialog.dismiss() }
        tvConfirm.setOnClickListener {
            dialog.dismiss()
            // The selected index is also applied back to the picker before it is used to read
            // reasons.
            val selected = pickerView.getSelect()
            pickerView.setSelected(selected)
            tvReason.text = reasons[selected]

            reason = reasons[selected]
            saveProfile()
        }
    }

    /*绑定修改用户名弹窗*/
    private fun bindNameDialog(view: View, dialog: Dialog) {
        val imgDismiss: ImageView = view.findViewById(R.id.img_dismiss)
        val editUsername: EditText = view.findViewById(R.id.edit_username)
        val tvCancel: TextView = view.findViewById(R.id.tv_cancel)
        val tvConfirm: TextView = view.findViewById(R.id.tv_confirm)

        imgDismiss.setOnClickListener { dialog.dismiss() }
        tvCancel.setOnClickListener { dialog.dismiss() }
        tvConfirm.setOnClickListener {
            // 更新用户名
            // Whitespace-only input trims to empty, shows the till_null toast and keeps the dialog
            // open.
            val editableUsername = editUsername.text.toString().trim()
            // Only a non-blank name updates the field, the view and the server; the dialog closes
            // only after saving.
            if (editableUsername.isNotEmpty()) {
                tvUsername.text = editableUsername
                username = editableUsername
                saveProfile()
                dialog.dismiss()
            } else {
                Toast.makeText(this@PersonalDetailsActivity, baseContext.resources
                    .getText(R.string.till_null), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /*绑定更换头像弹窗*/
    private fun bindAvatarDialog(view: View, dialog: Dialog) {
        val tvPhoto: TextView = view.findViewById(R.id.tvPhoto)
        val tvAlbum: TextView = view.findViewById(R.id.tvAlbum)

        // Without permission, PermissionUtils is expected to request it, and
        // onRequestPermissionsResult then starts the capture; the dialog closes either way.
        tvPhoto.setOnClickListener {
            // 拍摄
            if (PermissionUtils.checkCameraAndStoragePermission(this)) {
                ImagePickerHelper.startCameraCapture(this, headPhotoFile)
            }
            dialog.dismiss()
        }
        tvAlbum.setOnClickListener {
            // 相册选取
            if (PermissionUtils
                    .checkStoragePermission(
                        this)
            ) {
                ImagePickerHelper.startPickImage(this)
            }
            dialog.dismiss()
        }
    }

    /*绑定修改性别弹窗*/
    private fun bindGenderDialog(view: View, dialog: Dialog) {
        val tvPhoto: TextView = view.findViewById(R.id.tvPhoto)
        val tvAlbum: TextView = view.findViewById(R.id.tvAlbum)
        tvPhoto.setText(R.string.male)
        tvAlbum.setText(R.string.female)
        tvPhoto.setOnClickListener {
            tvSex.setText(R.string.male)
            // Sex uses 1 for male and 2 for female; each tap saves immediately without a confirm
            // step.
            sex = 1
            saveProfile()
            dialog.dismiss()
        }
        tvAlbum.setOnClickListener {
            tvSex.setText(R.string.female)
            sex = 2
            saveProfile()
            dialog.dismiss()
        }
    }

    /*绑定修改身高弹窗*/
    private fun bindHeightDialog(view: View, dialog: Dialog) {
        val imgDismiss: ImageView = view.findViewById(R.id.img_dismiss)
        val tvCancel: TextView = view.findViewById(R.id.tv_cancel)
        val tvConfirm: TextView = view.findViewById(R.id.tv_confirm)
        val tvTip: TextView = view.findViewById(R.id.tv_tip)
        tvTip.text = getString(R.string.modify_height)
        val numHundred: PickerView = view.findViewById(R.id.num_hundred)
        val numTen: PickerView = view.findViewById(R.id.num_ten)
        val numSingle: PickerView = view.findViewById(R.id.num_single)
        // Each picker holds one decimal digit, so the combined height can range from "000" to
        // "999".
        numHundred.setData(heightHundreds)
        numTen.setData(heightTens)
        numSingle.setData(heightUnits)

        numHundred.setIsLoop(true)
        numTen.setIsLoop(true)
        numSingle.setIsLoop(true)
        // Every opening starts at digits 1,1,1, that is "111", not at the stored height.
        numHundred.setSelected(1)
        numTen.setSelected(1)
        numSingle.setSelected(1)

        imgDismiss.setOnClickListener { dialog.dismiss() }
        tvCancel.setOnClickListener { dialog.dismiss() }
        tvConfirm.setOnClickListener {
            val hundred = numHundred.getSelect()
            val ten = numTen.getSelect()
            val unit = numSingle.getSelect()

            numHundred.setSelected(hundred)
            numTen.setSelected(ten)
            numSingle.setSelected(unit)

            // Concatenates the chosen digit strings: hundred 1, ten 7, unit 5 gives "175", and
            // then 175.0. A leading zero like "075" parses as 75.0.
            val cmText = (heightHundreds[hundred]
                    + heightTens[ten]
                    + heightUnits[unit])

            //身高
            if (cmText.isNotEmpty()) {
                tvHeight.text = cmText
                try {
                    height = cmText.toDouble()
                    saveProfile()
                } catch (e: Exception) {
                    ToastUtils.showLongToast(getString(R.string.please_enter_the_correct_numeric_content))
                    e.printStackTrace()
                }
                dialog.dismiss()
            } else {
                Toast.makeText(this@PersonalDetailsActivity,
                    baseContext.resources
                        .getText(R.string.till_null), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /*绑定修改体重弹窗*/
    private fun bindWeightDialog(view: View, dialog: Dialog) {
        val imgDismiss: ImageView = view.findViewById(R.id.img_dismiss)
        val tvCancel: TextView = view.findViewById(R.id.tv_cancel)
        val tvConfirm: TextView = view.findViewById(R.id.tv_confirm)
        val tvTip: TextView = view.findViewById(R.id.tv_tip)
        val numTen: PickerView = view.findViewById(R.id.num_ten)
        val numSingle: PickerView = view.findViewById(R.id.num_single)
        // Two digits only, so weight ranges from "00" to "99"; the pickers start at "11".
        numTen.setData(heightTens)
        numSingle.setData(heightUnits)

        numTen.setIsLoop(true)
        numSingle.setIsLoop(true)
        numTen.setSelected(1)
        numSingle.setSelected(1)
        tvTip.text = getString(R.string.modify_weight)

        imgDismiss.setOnClickListener { dialog.dismiss() }
        tvCancel.setOnClickListener { dialog.dismiss() }
        tvConfirm.setOnClickListener {
            val ten = numTen.getSelect()
            val unit = numSingle.getSelect()

            numTen.setSelected(ten)
            numSingle.setSelected(unit)

            // Tens 6 and units 5 give "65", which is stored as 65.0.
            val weightString = (heightTens[ten]
                    + heightUnits[unit])

            // 体重
            if (weightString.isNotEmpty()) {
                tvWeight.text = weightString
                try {
                    weight = weightString.toDouble()
                    saveProfile()
                } catch (e: Exception) {
                    ToastUtils.showLongToast(getString(R.string.please_enter_the_correct_numeric_content))
                    e.printStackTrace()
                }
                dialog.dismiss()
            } else {
                Toast.makeText(this@PersonalDetailsActivity,
                    baseContext.resources
                        .getText(R.string.till_null), Toast.LENGTH_SHORT).show()
            }

        }
    }

    /**
     * Does nothing if the cropped file is missing. Otherwise it starts an upload whose result
     * reaches onSuccess or onFailure.
     */
    private fun uploadAvatar(file: File) {
        if (file.exists()) {
            try {
                FileUploader.getInstance().uploadHeadImage(file,
                    object : ProgressObserver<ApiResponse<String>>() {
                        override fun onFailure(e: Throwable) {
                            ToastUtils.showLongToast(getString(R.string.upload_fail))
                        }

                        override fun onSuccess(t: ApiResponse<String>) {
                            // Only code 1000 counts as success; any other code shows the message
                            // ErrorTextUtils maps it to.
                            if (t.code == 1000) {
                                ToastUtils.showLongToast(getString(R.string.upload_success))
                                // Stores the server's returned data as the new head value, which
                                // refreshUserInfo loads on the next resume.
                                AppConfig.personCenter.setUserHead(t.data)

                                // Shows the local cropped file at once instead of waiting to
                                // reload the remote image.
                                val bitmap = BitmapFactory
                                    .decodeFile(file.absolutePath)
                                imgUserHead.setImageBitmap(bitmap)
                                SendBirdConnectionManager.updateUserInfo()
                            } else {
                                ToastUtils.showLongToast(ErrorTextUtils
                                    .getErrorMessage(t.code, MyApp.context))
                            }
                        }

                        override fun onUploadStart() {
                        }

                        override fun onProgress(progress: Int, total: Int) {
                        }
                    })
            } catch (e: IllegalArgumentException) {
                // An IllegalArgumentException raised while starting the upload gets a network
                // error toast; other exceptions are only logged.
                e.printStackTrace()
                ToastUtils.showLongToast(getString(R.string.network_or_service_error))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Sends the full profile, all six fields, each time any one changes. AppConfig is touched only
     * from onSuccess, so a failed call leaves it at the old values.
     */
    private fun saveProfile() {
        MeRepository.updateUserInfo(
            username,
            age,
            sex,
            height,
            weight,
            reason,

            object : ApiCallback<Boolean>() {
                override fun onSuccess(data: Boolean) {
                    applyResult(data)
                }

                fun applyResult(isSuccess: Boolean) {
                    // Compared before setUserName overwrites the stored name; reversing the two
                    // lines would make nameChanged always false.
                    val nameChanged = AppConfig.personCenter.getUserName() != username
                    AppConfig.personCenter.setUserName(username)
                    AppConfig.personCenter.userAge = age
                    AppConfig.personCenter.userSex = sex
                    AppConfig.personCenter.height = height
                    AppConfig.personCenter.weight = weight
                    AppConfig.personCenter.makeFriendsGoal = reason
                    // The chat profile is refreshed only when the name differs from the one stored
                    // before this save.
                    if (nameChanged) {
                        SendBirdConnectionManager.updateUserInfo()
                    }
                }
            })
    }

}
