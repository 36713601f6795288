/*
 * Registers a new volunteer team or edits an existing one, depending on a flag passed in the
 * launch intent. Text watchers, picker dialogs and image dialogs copy each input into
 * TeamVolunteerViewModel as it changes. The ViewModel's info, result, smsCode and failure outputs
 * are observed to fill the form, finish the screen, start the SMS countdown or report errors.
 * Submitting first checks required fields, then shows a loading dialog and calls edit() or
 * register(). In edit mode the identity rows are hidden and their fields are not required.
 */
package com.welberel.hlj.cloud.user.view.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import com.welberel.hlj.bridge.dialog.TipDialog
import com.welberel.hlj.bridge.scheme.TaskUtils
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.BaseActivity
import com.welberel.hlj.cloud.primary.base.failure
import com.welberel.hlj.cloud.primary.base.load
import com.welberel.hlj.cloud.primary.base.observe
import com.welberel.hlj.cloud.primary.exts.showToast
import com.welberel.hlj.cloud.primary.uitl.CountDownTimerUtils
import com.welberel.hlj.cloud.user.domain.TeamVolunteerBean
import com.welberel.hlj.cloud.user.view.dialog.IdTypeDialog
import com.welberel.hlj.cloud.user.view.dialog.ImageDialog
import com.welberel.hlj.cloud.user.view.dialog.RegionDialog
import com.welberel.hlj.cloud.user.view.dialog.ServiceDialog
import com.welberel.hlj.cloud.user.view.model.TeamVolunteerViewModel
import com.welberel.hlj.net.RetrofitInstance

class EditTeamVolunteerActivity : BaseActivity() {

    /**
     * Combined with isEdit to decide both whether the identity rows are hidden and which
     * required-field list checkData uses.
     */
    private var isCertified = false
    /**
     * Defaults to true when the extra is missing, so launching without start() opens the screen in
     * edit mode.
     */
    private val isEdit by lazy { intent.getBooleanExtra(KEY_EDIT,true) }
    private val viewMode :TeamVolunteerViewModel by viewModels()
    /**
     * Required fields in register mode, also blanked by the reset button. Order matters: checkData
     * reports the hint of the first empty field in this order.
     */
    private val eds:Array<TextView> by lazy {
        arrayOf(
            findViewById<TextView>(R.id.edName),
            findViewById<TextView>(R.id.edRegion),
            findViewById<TextView>(R.id.edAddress),
            findViewById<TextView>(R.id.edNum),
            findViewById<TextView>(R.id.edService),
            findViewById<TextView>(R.id.edPresent),
            findViewById<TextView>(R.id.edRealName),
            findViewById<TextView>(R.id.edIdType),
            findViewById<TextView>(R.id.edIdCard),
            findViewById<TextView>(R.id.edMobile),
            findViewById<TextView>(R.id.edImageCode),
            findViewById<TextView>(R.id.edSmsCode)
        )
    }
    /**
     * Required fields in edit or certified mode: the same list without real name, ID type and ID
     * card, whose rows setCertifiedView hides in that mode.
     */
    private val edsEdit:Array<TextView> by lazy {
        arrayOf(
            findViewById<TextView>(R.id.edName),
            findViewById<TextView>(R.id.edRegion),
            findViewById<TextView>(R.id.edAddress),
            findViewById<TextView>(R.id.edNum),
            findViewById<TextView>(R.id.edService),
            findViewById<TextView>(R.id.edPresent),
            findViewById<TextView>(R.id.edMobile),
            findViewById<TextView>(R.id.edImageCode),
            findViewById<TextView>(R.id.edSmsCode)
        )
    }
    /**
     * Counts down 60 seconds in 1-second ticks on the SMS button; started only when the ViewModel
     * reports the code was sent, and cancelled in onDestroy.
     */
    private val timer by lazy { CountDownTimerUtils(findViewById(R.id.btnSmsCode),60*1000L,1000L) }

    override fun getLayoutId(): Int  = R.layout.activity_edit_team_volunteer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBack { finish() }
    }

    override fun initData() {
        setTitle(getString(if(isEdit) R.string.mine_team_edit else R.string.mine_team_register))
        // Dismisses the loading dialog so a failed submit does not leave it showing, then shows
        // the error message.
        failure(viewMode.failure){
            loading.dismiss()
            showToast( it?.msg.toString())
        }
        observe(viewMode.info, ::handleInfo)
        // A successful edit or register closes the screen after a mode-specific toast.
        observe(viewMode.result){
            showToast( if(isEdit) "修改成功" else "注册成功")
            loading.dismiss()
            finish()
        }
        observe(viewMode.smsCode){
            timer.start()
        }
        // In edit mode existing data is loaded; handleInfo writes it into the fields, and the text
        // watchers below copy it back into the ViewModel.
        if(isEdit){
            viewMode.fetchInfo()
        }
        // Must run after isEdit is known; hides the ID rows whose fields edsEdit leaves out.
        setCertifiedView(isEdit || isCertified)
    }

    override fun initListener() {
        // Every editable field uses the same pattern: after each change the whole text is pushed
        // to the ViewModel, so it always holds the current field values. setText calls in
        // handleInfo also fire these watchers.
        findViewById<EditText>(R.id.edName).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
                viewMode.setName(p0.toString())
            }
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

        // Maps the two radio buttons to status codes "1" and "0"; any other id is ignored.
        // handleInfo's check() call fires this listener too.
        findViewById<RadioGroup>(R.id.rdStatus).setOnCheckedChangeListener { _, id ->
             when(id){
                 R.id.rdCom ->{
                     viewMode.setStatus("1")
                 }

                 R.id.rdDefault->{
                     viewMode.setStatus("0")
                 }
             }
        }

        findViewById<TextView>(R.id.edRegion).setOnClickListener {
            // Region is picked, not typed. The dialog's display text goes only to the view, and
            // the three codes go only to the ViewModel.
            RegionDialog().onSelect { address, pcode, ccode, acode ->
                findViewById<TextView>(R.id.edRegion).text = address
                viewMode.setArea(pcode, ccode, acode)
            }.show(this)
        }

        findViewById<EditText>(R.id.edAddress).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
                viewMode.setAddress(p0.toString())
            }
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

        findViewById<EditText>(R.id.edNum).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
                viewMode.setNum(p0.toString())
            }
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

        findViewById<TextView>(R.id.edService).setOnClickListener {
            // The chosen display text and its value are both passed to the ViewModel, and the text
            // is shown in the field.
            ServiceDialog().onSelect { content, value ->
                findViewById<TextView>(R.id.edService).text = content
                viewMode.setServices(content, value)
            }.show(this)
        }

        findViewById<ImageView>(R.id.edImage).setOnClickListener {
            // Cover image: the picked file is previewed from its path and handed to the ViewModel.
            // Images are not in eds or edsEdit, so checkData never requires them.
            ImageDialog()
                .onError { showToast( it.message.toString()) }
                .onSelect {
                    findViewById<ImageView>(R.id.edImage).load(it.absolutePath)
                    viewMode.setImage(it)
                }.show(this)
        }

        findViewById<EditText>(R.id.edPresent).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
                viewMode.setPresent(p0.toString())
            }
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

        findViewById<EditText>(R.id.edRealName).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
                viewMode.setRealName(p0.toString())
            }
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

        findViewById<TextView>(R.id.edIdType).setOnClickListener {
            // Same picker pattern as the service field, for the ID type.
            IdTypeDialog().onSelect { content, value ->
                findViewById<TextView>(R.id.edIdType).text = content
                viewMode.setIdType(content, value)
            }.show(this)
        }

        findViewById<EditText>(R.id.edIdCard).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
                viewMode.setIdCard(p0.toString())
            }
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

        // The first ID image follows the same pick-and-preview pattern as the cover; its clear
        // button below resets both the ViewModel value and the preview.
        findViewById<ImageView>(R.id.iv_emblem_image).setOnClickListener {
            ImageDialog()
                .onError { showToast( it.message.toString()) }
                .onSelect {
                    viewMode.setImage1(it)
                    findViewById<ImageView>(R.id.iv_emblem_image).load(it.absolutePath)
                }.show(this)
        }

        findViewById<ImageView>(R.id.iv_clear_emblem).setOnClickListener {
            viewMode.setImage1(null)
            findViewById<ImageView>(R.id.iv_emblem_image).setImageDrawable(null)
        }

        // Second ID image, cleared independently by iv_clear_photo.
        findViewById<ImageView>(R.id.iv_photo_image).setOnClickListener {
            ImageDialog()
                .onError { showToast( it.message.toString()) }
                .onSelect {
                    viewMode.setImage2(it)
                    findViewById<ImageView>(R.id.iv_photo_image).load(it.absolutePath)
                }.show(this)
        }

        findViewById<ImageView>(R.id.iv_clear_photo).setOnClickListener {
            viewMode.setImage2(null)
            findViewById<ImageView>(R.id.iv_photo_image).setImageDrawable(null)
        }

        findViewById<EditText>(R.id.edMobile).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
                viewMode.setMobile(p0.toString())
            }
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

        findViewById<EditText>(R.id.edImageCode).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
                viewMode.setImageCode(p0.toString())
            }
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

        findViewById<EditText>(R.id.edSmsCode).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
               viewMode.setSmsCode(p0.toString())
            }
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

        // An empty mobile field shows its hint as the prompt instead of requesting a code.
        findViewById<TextView>(R.id.btnSmsCode).setOnClickListener {
            val mobile = findViewById<EditText>(R.id.edMobile).text.toString()
            if(mobile.isNotEmpty()){
               viewMode.sendSmsCode(mobile)
            }else{
                showToast( findViewById<EditText>(R.id.edMobile).hint.toString())
            }
        }

        findViewById<TextView>(R.id.btnReset).setOnClickListener {
            // Edit mode reloads server data, overwriting unsaved edits through handleInfo.
            // Register mode blanks every eds field (each watcher then pushes an empty string) and
            // calls clearInput. Image previews and the status radio group are not touched by this
            // loop.
            if(isEdit){
                viewMode.fetchInfo()
            }else{
                eds.forEach { it.text = "" }
                viewMode.clearInput()
            }
        }

        findViewById<TextView>(R.id.btnPost).setOnClickListener {
            // The required-field list depends on the same mode as the hidden rows. The loading
            // dialog is shown only after validation passes, and it is dismissed by the result or
            // failure observer.
            checkData(isEdit || isCertified){
                loading.show()
                if(isEdit){
                    viewMode.edit()
                }else{
                    viewMode.register()
                }
            }
        }

        // Each tap loads a fresh image code into the view; performClick loads the first one as
        // soon as the screen opens.
        findViewById<ImageView>(R.id.imageCode).setOnClickListener{
            findViewById<ImageView>(R.id.imageCode).load(RetrofitInstance.getInstance().imageCode())
        }
        findViewById<ImageView>(R.id.imageCode).performClick()
    }

    /**
     * A null bean leaves the form unchanged. A null cover path shows the add-image placeholder,
     * while null ID image paths clear their previews. Picker fields get display text only, because
     * their codes arrive through the ViewModel, not through this view.
     */
    private fun handleInfo(bean: TeamVolunteerBean?){
        bean?.let {
            findViewById<EditText>(R.id.edName).setText(it.name)
            findViewById<RadioGroup>(R.id.rdStatus).check(if(it.status == "0") R.id.rdDefault else R.id.rdCom)
            findViewById<TextView>(R.id.edRegion).text = it.area
            findViewById<EditText>(R.id.edAddress).setText(it.address)
            findViewById<EditText>(R.id.edNum).setText(it.num)
            findViewById<TextView>(R.id.edService).text = it.service
            if(it.coverPath == null){
                findViewById<ImageView>(R.id.edImage).setImageResource(R.mipmap.ic_add_image)
            }else{
                findViewById<ImageView>(R.id.edImage).load(it.coverPath)
            }
            findViewById<EditText>(R.id.edPresent).setText(it.present)
            findViewById<EditText>(R.id.edRealName).setText(it.realName)
            findViewById<TextView>(R.id.edIdType).text = it.idType
            findViewById<EditText>(R.id.edIdCard).setText(it.idCard)
            if(it.idImage1Path == null){
                findViewById<ImageView>(R.id.iv_emblem_image).setImageDrawable(null)
            }else{
                findViewById<ImageView>(R.id.iv_emblem_image).load(it.idImage1Path)
            }
            if(it.idImage2Path == null){
                findViewById<ImageView>(R.id.iv_photo_image).setImageDrawable(null)
            }else{
                findViewById<ImageView>(R.id.iv_photo_image).load(it.idImage2Path)
            }
            findViewById<EditText>(R.id.edMobile).setText(it.mobile)
        }
    }

    /**
     * hide=true sets every ID row and separator to GONE, so they take no layout space; false makes
     * them visible.
     */
    private fun setCertifiedView(hide :Boolean){
        val visibility = if(hide) View.GONE else View.VISIBLE
        findViewById<ConstraintLayout>(R.id.llCardImage).visibility = visibility
        findViewById<LinearLayout>(R.id.llName).visibility = visibility
        findViewById<LinearLayout>(R.id.llIdType).visibility = visibility
        findViewById<LinearLayout>(R.id.llId).visibility = visibility
        findViewById<ConstraintLayout>(R.id.llCardImage).visibility = visibility
        findViewById<View>(R.id.v_line_2).visibility = visibility
        findViewById<View>(R.id.v_line_3).visibility = visibility
        findViewById<View>(R.id.v_line_4).visibility = visibility
        findViewById<View>(R.id.v_line_5).visibility = visibility
    }

    /**
     * Only text emptiness is checked, in array order, and the first empty field's hint becomes the
     * toast, for example an empty region with a filled name shows the region hint. fn runs only
     * when every field in the list has text.
     */
    private fun checkData(editMode :Boolean, fn :() -> Unit){
        for (ed in (if(editMode) edsEdit else eds)){
            if(ed.text.isNullOrEmpty()){
                showToast( ed.hint.toString())
                return
            }
        }
        fn()
    }

    /**
     * Created lazily on first use; shared by the submit flow and both result observers.
     */
    private val loading :TipDialog by lazy {
        TipDialog.CustomBuilder(this).create()
    }
    /**
     * Cancelling the timer stops countdown ticks from updating the SMS button after the screen is
     * gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        loading.dismiss()
        timer.cancel()
    }

    companion object{
        private const val KEY_EDIT = "key.EditTeamVolunteerActivity"
        @JvmStatic
        fun start(edit :Boolean){
            val intent = Intent()
            intent.putExtra(KEY_EDIT, edit)
            TaskUtils.start(intent,EditTeamVolunteerActivity::class.java)
        }
    }
}
