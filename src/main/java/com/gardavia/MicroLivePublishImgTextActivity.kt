/*
 * A form screen built in code, with a content box, an image-picker button and a publish button.
 * Picking goes through ACTION_GET_CONTENT and comes back in onActivityResult, which stores the
 * chosen Uri for the next publish. Publishing sends one field map: the article and catalog ids
 * from the intent extras, the user id, the trimmed text and the image as Base64. The screen closes
 * on a true state and otherwise stays open with the publish button enabled again.
 */
package com.gardavia

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.Gravity
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** A live post for users with live permission: its text and image go to the server, which posts it in the room. */
class MicroLivePublishImgTextActivity : AppCompatActivity() {
    private lateinit var pick: Button
    /**
     * Null until a pick succeeds; a later pick replaces it.
     */
    private var image: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "发布直播"
        val page = LinearLayout(this)
        page.orientation = LinearLayout.VERTICAL
        val content = EditText(this)
        content.hint = "直播内容"
        content.gravity = Gravity.TOP
        content.minLines = 6
        page.addView(content)
        pick = Button(this)
        pick.text = "添加图片"
        // Any image type can be picked, and the result returns with request code PICK_IMAGE.
        pick.setOnClickListener { startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE) }
        page.addView(pick)
        val publish = Button(this)
        publish.text = "发布"
        page.addView(publish)
        setContentView(page)
        publish.setOnClickListener {
            val text = content.text.toString().trim()
            // Blank or whitespace-only text is refused before any request is made.
            if (text.isEmpty()) {
                toast(this, "请输入直播内容")
                return@setOnClickListener
            }
            // The button stays disabled while the request is in flight, so repeated taps send
            // nothing more; both outcomes enable it again.
            publish.isEnabled = false
            // Missing extras and a missing user id become empty strings, and so does the image
            // field when nothing was picked. The whole image is read into memory on the calling
            // thread before it is encoded, and NO_WRAP keeps the Base64 on a single line.
            val fields = mapOf("articleId" to (intent.getStringExtra("ARTICLE_ID") ?: ""), "catalogId" to (intent.getStringExtra("CATALOG_ID") ?: ""),
                    "uid" to (UserInfo.getUserInfo(this).userid ?: ""), "content" to text,
                    "image" to (image?.let { uri -> Base64.encodeToString(contentResolver.openInputStream(uri)!!.use { it.readBytes() }, Base64.NO_WRAP) } ?: ""))
            DataInvokeUtil.getLanmeLorApi().publishLivePost(fields)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ json ->
                        publish.isEnabled = true
                        // Only a true state closes the screen; otherwise the server's error
                        // description is shown as a toast.
                        if (json.optBoolean("state")) {
                            toast(this, "发布成功")
                            finish()
                        } else toast(this, json.optJSONObject("error")?.optString("description"))
                    }, {
                        publish.isEnabled = true
                        toast(this, "发布失败")
                    })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick, or one without a data Uri, leaves the earlier choice in place.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data?.data != null) {
            image = data.data
            pick.text = "已选图片"
        }
    }

    private companion object {
        const val PICK_IMAGE = 1
    }
}
