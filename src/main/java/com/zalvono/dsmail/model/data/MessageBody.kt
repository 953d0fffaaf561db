/*
 * Holds one message's plain and HTML body, quoted blocks, size-limit flags and optional PGP text,
 * and turns them into a single HTML string for display. Every constructor ends in the full
 * constructor, and the copy constructor then also carries over pgpText and the PGP mode.
 * getDisplayData picks its source by a fixed priority, not by the stored mode.
 */
package com.zalvono.dsmail.model.data

import android.text.TextUtils
import com.zalvono.dsmail.net.vos.member.MessageBodyVo

class MessageBody {
    private enum class Type { Default, Pgp }

    /**
     * Starts as Default; only changeToUsePgp moves it to Pgp, and nothing moves it back.
     */
    private var type: Type = Type.Default

    val plain: String?
    val html: String?
    private val isPlainExceedLimit: Boolean
    private val isHtmlExceedLimit: Boolean
    private val isBlockQuoteExceedLimit: Boolean
    val isWithData: Boolean
    val isTruncated: Boolean
    val blockQuoteList: List<String>
    var pgpText: String? = null

    /**
     * Empty body: both strings are "", there are no quotes and isWithData is false, so
     * isWithContent is false.
     */
    constructor() : this("", "", isWithData = false)

    /**
     * The value object gives only text, quotes and truncation, so all three limit flags stay false
     * and isWithData stays true.
     */
    constructor(messageBodyVo: MessageBodyVo) : this(messageBodyVo.plain, messageBodyVo.html,
            messageBodyVo.blockQuoteList, isTruncated = messageBodyVo.isTruncated)

    constructor(body: MessageBody) : this(body.plain, body.html, body.blockQuoteList,
            body.isPlainExceedLimit, body.isHtmlExceedLimit, body.isBlockQuoteExceedLimit,
            body.isTruncated, body.isWithData) {
        pgpText = body.pgpText
        type = body.type
    }

    @JvmOverloads
    constructor(plain: String?, html: String?, blockQuotes: List<String>? = null,
                isPlainExceedLimit: Boolean = false, isHtmlExceedLimit: Boolean = false,
                isBlockQuoteExceedLimit: Boolean = false,
                isTruncated: Boolean = false, isWithData: Boolean = true) {
        this.plain = plain
        this.html = html
        this.isPlainExceedLimit = isPlainExceedLimit
        this.isHtmlExceedLimit = isHtmlExceedLimit
        this.isBlockQuoteExceedLimit = isBlockQuoteExceedLimit
        this.isWithData = isWithData
        this.isTruncated = isTruncated
        // Copying into a new ArrayList keeps later changes to the caller's list out of this body;
        // null becomes an empty list.
        this.blockQuoteList = if (blockQuotes != null) ArrayList(blockQuotes) else emptyList()
    }

    fun usesPgp(): Boolean {
        return type == Type.Pgp
    }

    /**
     * True when not in PGP mode and html is null or empty, even if plain is empty too.
     */
    fun usesPlain(): Boolean {
        return type == Type.Default && !isWithHtmlContent
    }

    fun changeToUsePgp() {
        type = Type.Pgp
    }

    /**
     * pgpText is not counted; one non-empty quote is enough to count as content.
     */
    val isWithContent: Boolean
        get() = isWithHtmlContent || isWithTextContent || !blockQuoteList.isEmpty()

    val isWithHtmlContent: Boolean
        get() = !TextUtils.isEmpty(html)

    private val isWithTextContent: Boolean
        get() = !TextUtils.isEmpty(plain)

    /**
     * Picks one source in priority order: PGP text when requested and set, then non-empty HTML,
     * then plain text even if empty, else "". Plain and PGP text are HTML-escaped inside <pre>, so
     * "a<b" becomes "<pre>a&lt;b</pre>".
     */
    fun getDisplayData(usePgpText: Boolean): DisplayData {
        var content: String?
        var isExceedLimit: Boolean
        // PGP text never sets the limit flag itself, but the block-quote flag is still ORed in at
        // the return.
        if (usePgpText && pgpText != null) {
            content = "<pre>" + TextUtils.htmlEncode(pgpText) + "</pre>"
            isExceedLimit = false
        } else if (!html.isNullOrEmpty()) {
            content = html
            isExceedLimit = isHtmlExceedLimit
        } else if (plain != null) {
            content = "<pre>" + TextUtils.htmlEncode(plain) + "</pre>"
            isExceedLimit = isPlainExceedLimit
        } else {
            content = ""
            isExceedLimit = false
        }
        // Example: html "", plain null and a block-quote overflow give content "" with
        // isExceedLimit true.
        return DisplayData(content!!, blockQuoteList, isExceedLimit || isBlockQuoteExceedLimit)
    }

    data class DisplayData(val content: String, val blockQuoteList: List<String>, val isExceedLimit: Boolean)
}
