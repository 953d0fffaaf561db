/*
 * A list-row view that shows a message's sender, draft label, non-share icon, body preview,
 * attachment icon, unread dot and arrival time. ButterKnife binds the child views in
 * onFinishInflate, so bindData and setIsRead can only be called after inflation, because the
 * lateinit fields are unset before then. bindData fills every field from an IfMessage and then
 * applies the read style through setIsRead, which also passes the read state on to
 * ArrivalTimeTextView.
 */
package com.zalvono.dsmail.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import butterknife.BindString
import butterknife.BindView
import butterknife.ButterKnife

import com.zalvono.dsmail.R
import com.zalvono.dsmail.model.data.IfMessage
import com.zalvono.dsmail.model.runtime.StatusManager
import com.zalvono.dsmail.util.setVisibleOrGone
import com.zalvono.dsmail.util.setVisibleOrInvisible

import io.reactivex.Observable

class MailInfoPreviewView: LinearLayoutCompat {

    @BindView(R.id.tv_from)
    lateinit var from: TextView

    @BindView(R.id.tv_draft)
    lateinit var draft: TextView

    @BindView(R.id.iv_non_share)
    lateinit var nonShare: ImageView

    @BindView(R.id.tv_body_preview)
    lateinit var bodyPreview: TextView

    @BindView(R.id.iv_attachment)
    lateinit var attachment: ImageView

    @BindView(R.id.iv_unread)
    lateinit var unreadIndicator: ImageView

    @BindView(R.id.tv_arrival_time)
    lateinit var arrivalTime: ArrivalTimeTextView

    /**
     * The localized "me" string, shown in place of the name when the sender is the signed-in
     * account.
     */
    @BindString(R.string.str_me)
    lateinit var mStringMe: String

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onFinishInflate() {
        super.onFinishInflate()
        ButterKnife.bind(this)
    }

    fun setObservablePreviewLines(observablePreviewLines: Observable<Int>) {
        // Each value the observable emits sets the number of lines in the body preview.
        observablePreviewLines.subscribe {
            bodyPreview.setLines(it)
        }
    }

    fun bindData(message: IfMessage, isShowNoneShareIcon: Boolean) {
        val contactWrapper = message.from
        val accNickname = contactWrapper.name
        var displayNickname = accNickname

        // The account manager decides whether the sender is the user's own account. If it is, the
        // nickname is replaced with mStringMe.
        if (StatusManager.getAccountManagerInstance().isSelf(contactWrapper)) {
            displayNickname = mStringMe
        }

        from.text = displayNickname
        draft.setVisibleOrGone(message.isDraft)
        nonShare.setVisibleOrGone(isShowNoneShareIcon)
        bodyPreview.text = message.bodyPreview
        attachment.setVisibleOrInvisible(message.isWithAttachment)
        val briefDate = message.arrivalDate
        // When arrivalDate is null, the time view keeps whatever text it already had.
        briefDate?.let{
            arrivalTime.setBriefDate(it)
        }
        setIsRead(message.isRead)
    }

    fun setIsRead(isRead: Boolean) {
        // A read row resets the sender font to the default typeface in the normal style. An unread
        // row derives a bold style from the sender view's current typeface.
        if (isRead) {
            from.setTypeface(null, Typeface.NORMAL)
        } else {
            from.setTypeface(from.typeface, Typeface.BOLD)
        }
        unreadIndicator.visibility = if (isRead) View.GONE else View.VISIBLE
        arrivalTime.setIsRead(isRead)
    }
}
