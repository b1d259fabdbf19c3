/*
 * Builds and themes the cover page of a book inside the reader: a FrameLayout that inflates the
 * cover layout, fills it from a NovelInfo and recolours itself from a theme number. setup is the
 * only entry point and must come first: it stores the font-size key and ReaderClient, inflates and
 * looks up the child views, sets text sizes, then binds the book data (cover, counts, up to two
 * category tags, abstract, score, read tip). The theme colours are applied once at inflation and
 * again on every reader event, and tags are restyled whenever the theme is applied. Attach and
 * detach pair up the broadcast receiver and the reader event listener, both of which can hide the
 * read tip or refresh colours.
 */
package reader.cover

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.bytedance.novel.data.item.NovelInfo
import com.bytedance.novel.pangolin.R
import com.bytedance.novel.proguard.bk
import com.bytedance.novel.proguard.cj
import com.bytedance.novel.proguard.hk
import com.bytedance.novel.proguard.hm
import com.bytedance.novel.proguard.jc
import com.bytedance.novel.proguard.jd
import com.bytedance.novel.proguard.of
import com.bytedance.novel.proguard.rq
import com.bytedance.novel.reader.page.view.BookCoverNumView
import com.bytedance.novel.reader.page.view.BookCoverStrokeView
import com.bytedance.novel.reader.page.view.StarView
import com.bytedance.novel.reader.view.NovelReaderView
import com.bytedance.novel.view.NovelReaderActivity
import com.bytedance.novel.view.RoundedImageView2
import novel.engine.reader.client.ReaderClient
import novel.sdk.core.SchemaRouter
import novel.sdk.core.config.NovelConfig

class BookCoverLayout : FrameLayout {

    companion object {
        private val TAG = cj.a.a("BookCoverLayout")
    }

    /**
     * Every view reference stays null until initViews runs inside setup, so all uses go through
     * safe calls.
     */
    private var coverImage: RoundedImageView2? = null
    private var bookNameView: TextView? = null
    private var authorView: TextView? = null
    private var readCountView: BookCoverNumView? = null
    private var wordCountView: BookCoverNumView? = null
    private var tagsContainer: LinearLayout? = null
    private var abstractView: TextView? = null
    private var strokeView: BookCoverStrokeView? = null
    private var scoreView: TextView? = null
    /**
     * Public so other code can reach the star view and read tip; both are set by initViews like
     * the private views above.
     */
    var starView: StarView? = null
    var readTipView: TextView? = null
    /**
     * Set by setup. Tag clicks, the read-tip direction and the event-listener registration in
     * onAttachedToWindow all read it, so attaching before setup skips that registration.
     */
    var readerClient: ReaderClient? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    /**
     * Holds the same context passed to super; the read-tip code casts it to Activity and
     * NovelReaderActivity.
     */
    val mContext: Context
    /**
     * Tags built by setCategories, kept so applyTagStyle and updateTagStyles can recolour them
     * after a theme change.
     */
    private val tagViews = ArrayList<TextView>()
    /**
     * Font-size key from setup: "l" picks the larger text sizes, and any other value, including
     * the initial empty string, picks the default sizes.
     */
    private var fontSize = ""
    /**
     * Built during construction from View.context, which the super constructor has already set by
     * the time property initializers run.
     */
    private var receiver = ActionReceiver(context)
    private var readerListener = ReaderEventListener()

    constructor(mContext: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        mContext,
        attrs,
        defStyleAttr
    ) {
        this.mContext = mContext
    }

    /**
     * Builds one single-line, centred category tag whose size follows fontSize (14dip for "l",
     * 12dip otherwise) and which opens jumpLink through SchemaRouter when tapped.
     */
    private fun createTagView(text: String, jumpLink: String): TextView {
        val tagView = TextView(mContext)
        when (fontSize) {
            "l" -> tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            else -> tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        }
        tagView.text = text
        tagView.includeFontPadding = false
        tagView.isSingleLine = true
        val tagLP = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        tagView.layoutParams = tagLP
        tagView.gravity = Gravity.CENTER
        // The click does nothing if readerClient or its context is null at tap time; jumpLink is
        // parsed only on click, not when the tag is built.
        tagView.setOnClickListener {
            readerClient?.getContext()?.let {
                SchemaRouter.instance.open(it, Uri.parse(jumpLink), Bundle(), null)
            }
        }
        return tagView
    }

    /**
     * Applies one text colour and one trailing icon to every tag; it returns early when no tags
     * exist, so the jc.a call is skipped too.
     */
    private fun applyTagStyle(textColor: Int, iconDraw: Drawable?) {
        if (tagViews.size < 1) {
            return
        }
        jc.a(textColor, iconDraw)
        for (tagView in tagViews) {
            tagView.setTextColor(textColor)
            // The same Drawable instance is given to every tag, so its bounds (bk.a.a results for
            // 5f and 9f) are set before each setCompoundDrawables call, which draws using the
            // bounds already on the drawable.
            iconDraw?.setBounds(
                0,
                0,
                bk.a.a(mContext, 5f),
                bk.a.a(mContext, 9f)
            )
            tagView.compoundDrawablePadding = bk.a.a(mContext, 5f)
            tagView.setCompoundDrawables(null, null, iconDraw, null)
            tagView.gravity = Gravity.CENTER
        }
    }

    /**
     * Hides a view with a 200 ms fade from full to zero alpha. The visibility guard makes repeat
     * calls (timer, scroll callback, page-turn broadcast) no-ops once the tip is hidden, and
     * INVISIBLE keeps the view's space in the layout.
     */
    private fun fadeOut(view: TextView) {
        if (view.visibility != View.VISIBLE) {
            return
        }
        view.visibility = View.INVISIBLE
        val animator = AlphaAnimation(1.0f, 0.0f)
        animator.duration = 200L
        view.startAnimation(animator)
    }

    /**
     * Copies NovelInfo into the views. Each optional field is written only when non-empty, so an
     * empty read count or word count leaves that view as the layout defined it.
     */
    private fun bindNovelInfo(novelInfo: NovelInfo) {
        // The cover image is loaded only when there is a thumbnail URL; name and author are
        // always filled in.
        if (!TextUtils.isEmpty(novelInfo.getThumbUrl())) {
            coverImage?.setRadius(bk.a.a(mContext, 4f))
            coverImage?.let {
                NovelConfig.getInstance()?.imageLoader?.a(novelInfo.getThumbUrl(), it)
            }
        }
        bookNameView?.setText(novelInfo.getBookName() ?: "")
        authorView?.setText(novelInfo.getAuthor() ?: "")

        // hk.a_5.b returns a pair: the first value is shown as the number, and the second is
        // placed before the localized unit string.
        if (!TextUtils.isEmpty(novelInfo.getReadCount())) {
            val count = hk.a_5.b(novelInfo.getReadCount())
            val readCount = count.first
            readCountView?.setNum(readCount)
            val readUnit = count.second
            readCountView?.setUnit(
                readUnit + resources.getString(R.string.reader_cover_reader_count_unit)
            )
            readCountView?.setDescription(
                resources.getString(R.string.reader_cover_reader_count_description)
            )
        }

        if (!TextUtils.isEmpty(novelInfo.getWordNumber())) {
            val count = hk.a_5.b(novelInfo.getWordNumber())
            val wordCount = count.first
            wordCountView?.setNum(wordCount)
            val wordUnit = count.second
            wordCountView?.setUnit(
                wordUnit + resources.getString(R.string.reader_cover_word_count_unit)
            )

            // A creation status of exactly "0" selects the finished-chapters text; any other
            // value, including null, selects the in-progress text.
            val wordDesc = resources.getString(
                if ("0" == novelInfo.getCreationStatus())
                    R.string.total_chapter_info_finished
                else R.string.total_chapter_info_ing
            )
            wordCountView?.setDescription(wordDesc)
        }
        setCategories(novelInfo.getCategoryInfos())
        setAbstract(novelInfo.getAbstract())
        setScore(novelInfo.getScore())
        // The read tip only appears for a book with no reading history.
        if (!novelInfo.getHasHistory()) {
            readTipView?.let {
                showReadTip(it)
            }
        }
    }

    // 设置书籍信息
    fun setup(readerClient: ReaderClient, novelInfo: NovelInfo, normalFontSize: String) {
        // Order matters: fontSize and readerClient must be set before initViews and bindNovelInfo,
        // because createTagView, applyTextSizes and showReadTip read them, and the views must
        // exist before text sizes and data are applied.
        this.fontSize = normalFontSize
        this.readerClient = readerClient
        initViews()
        applyTextSizes()
        bindNovelInfo(novelInfo)
    }

    /**
     * Shows up to two category tags. A null, empty or unparsable list, or an empty result from
     * hk.a_5.c, hides the container with GONE.
     */
    private fun setCategories(categoryInfos: String?) {
        if (!TextUtils.isEmpty(categoryInfos)) {
            val sets = hk.a_5.c(categoryInfos)
            if (sets != null && sets.isNotEmpty()) {
                tagsContainer?.visibility = View.VISIBLE
                tagsContainer?.removeAllViews()

                // 最多两个标签，总字数不超过8，超出的标签截断并加省略号
                var remain = 8
                // Tags with an empty name or URL are skipped and do not count toward the two-tag
                // or 8-character limits.
                var tagCount = 0
                for (i in sets) {
                    if (tagCount >= 2) {
                        break
                    }
                    val name = i.getName()
                    val jump = i.getUrl()
                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(jump) && remain > 0) {
                        // Example: with a budget of 8, the 7-character name "Romance" is added
                        // whole, leaving a budget of 1. The next name, "Urban", is longer than 1,
                        // so "U…" is added and the loop stops. A name that fits exactly brings the
                        // budget to 0, and every later tag is then skipped.
                        if (remain < name.length) {
                            val textView =
                                createTagView(
                                    name.substring(0, remain) + "…",
                                    jump
                                )
                            tagsContainer?.addView(textView)
                            tagViews.add(textView)
                            break
                        } else {
                            val textView = createTagView(name, jump)
                            tagsContainer?.addView(textView)
                            tagViews.add(textView)
                            tagCount += 1
                            remain -= name.length
                            // Only the first full tag gets an end margin, which separates it from
                            // a second tag.
                            if (tagCount == 1) {
                                // This cast works only because addView has already run:
                                // LinearLayout replaces the plain LayoutParams from createTagView
                                // with its own margin-capable params when the tag is added.
                                val params =
                                    textView.layoutParams as ViewGroup.MarginLayoutParams
                                params.marginEnd = bk.a.a(mContext, 12f)
                            }
                        }
                    }
                }
                // Tags are created uncoloured, so they are styled here for the current theme.
                updateTagStyles()
            } else {
                tagsContainer?.visibility = View.GONE
            }
        } else {
            tagsContainer?.visibility = View.GONE
        }
    }

    /**
     * Sets the secondary text colour. When divideAbstract is true, the abstract is left alone so
     * the caller can give it its own colour, as the white theme does.
     */
    private fun setItemTextColors(divideAbstract: Boolean, textColor: Int) {
        authorView?.setTextColor(textColor)
        // The non-null findViewById type means this view id must exist in the inflated layout, or
        // a null-pointer exception is thrown.
        findViewById<TextView>(R.id.vertical_divider).setTextColor(textColor)
        readCountView?.c(textColor)
        wordCountView?.c(textColor)
        if (!divideAbstract) {
            abstractView?.setTextColor(textColor)
        }
    }

    private fun initViews() {
        // Inflates the cover layout straight into this FrameLayout, so every later findViewById
        // searches this view's own children.
        FrameLayout.inflate(mContext, R.layout.page_novel_cover, this)
        coverImage = findViewById(R.id.book_cover_img)
        bookNameView = findViewById(R.id.book_name)
        authorView = findViewById(R.id.author_name)
        readCountView = findViewById(R.id.read_count)
        wordCountView = findViewById(R.id.word_count)
        tagsContainer = findViewById(R.id.tags_container)
        abstractView = findViewById(R.id.abstract_text)
        strokeView = findViewById(R.id.bg_stroke)
        scoreView = findViewById(R.id.score)
        starView = findViewById(R.id.star_view)
        readTipView = findViewById(R.id.read_tip)

        // Theme colours are applied before any data is bound, so no tags exist yet; setCategories
        // restyles them later.
        applyThemeColors()
    }

    /**
     * Sets the main text colour on the name, score, score unit, both count views (through their a
     * method) and the abstract title.
     */
    private fun setPrimaryTextColor(textColor: Int) {
        bookNameView?.setTextColor(textColor)
        scoreView?.setTextColor(textColor)
        findViewById<TextView>(R.id.score_unit).setTextColor(textColor)
        readCountView?.a(textColor)
        wordCountView?.a(textColor)
        findViewById<TextView>(R.id.book_abstract).setTextColor(textColor)
    }

    /**
     * Shows the read tip above the bottom bar for three seconds. If the tip is already visible,
     * this returns at once, so the position and timer are not repeated.
     */
    private fun showReadTip(readTipView: TextView) {
        if (readTipView.visibility == View.VISIBLE) {
            return
        }
        // 根据PageBar的位置设置提示信息位置
        val params = readTipView.layoutParams as ViewGroup.MarginLayoutParams
        // The bottom-bar layout is inflated only to be measured. UNSPECIFIED specs give its
        // natural height without adding it to any parent.
        val bottomView = LayoutInflater.from(context).inflate(
            R.layout.component_nav_bottom_height_test,
            null
        )
        val w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        bottomView.measure(w, h)
        val navHeight = bottomView.measuredHeight
        // The bottom margin is that measured height plus the bk.a.a results for 12.5f and 27f plus
        // hk.a_5.a of the activity. The hard cast means mContext must be an Activity here.
        params.bottomMargin =
            navHeight + bk.a.a(context, 12.5f) +
                    bk.a.a(context, 27f) + hk.a_5.a((mContext as Activity))
        readTipView.visibility = View.VISIBLE
        readerClient?.let {
            // The tip switches to the upward text and icon only when getReaderConfig().n() is
            // true; otherwise it keeps the text and icon from the layout or from
            // updateReadTipStyle.
            if (it.getReaderConfig()?.n() == true) {
                readTipView.text = mContext.getString(R.string.reader_cover_tips_up)
                val iconDraw = ContextCompat.getDrawable(mContext, R.drawable.icon_cover_tip_up)
                iconDraw?.setBounds(
                    0,
                    0,
                    bk.a.a(mContext, 8f),
                    bk.a.a(mContext, 9f)
                )
                readTipView.setCompoundDrawables(iconDraw, null, null, null)
            }
        }
        (mContext as? NovelReaderActivity)?.f(object : hm {
            override fun a() {
                cj.a.c(TAG, "在封面且页面在滑动，隐藏翻页引导")
                this@BookCoverLayout.readTipView?.let { fadeOut(it) }
            }
        })
        // The fade-in starts after the view is made VISIBLE, and the delayed call hides it again
        // 3000 ms later through fadeOut, which does nothing if it was already hidden.
        val alphaAnim = AlphaAnimation(0.0f, 1.0f)
        alphaAnim.duration = 200L
        readTipView.startAnimation(alphaAnim)
        postDelayed({
            fadeOut(readTipView)
        }, 3000L)
    }

    /**
     * Hands the page-turn-mode action to the receiver and adds readerListener to the dispatcher;
     * onDetachedFromWindow reverses both. Both depend on readerClient already being set.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        receiver?.a("reader_lib_action_page_turn_mode_changed")
        readerClient?.getEventDispatcher()?.a(readerListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        receiver?.a()
        readerClient?.getEventDispatcher()?.b(readerListener)
    }

    /**
     * Reapplies every theme colour on each event of this type, whatever the event holds, so a
     * theme change repaints an already bound cover.
     */
    private inner class ReaderEventListener : of<NovelReaderView.b_2> {
        override fun a(event: NovelReaderView.b_2) {
            cj.a.c(TAG, "onReceive")
            applyThemeColors()
        }
    }

    /**
     * Handles broadcasts for this cover. Only the page-turn-mode action is acted on, by fading out
     * the read tip; any other action is ignored.
     */
    private inner class ActionReceiver constructor(
        context: Context
    ) : rq(context) {
        override fun a(context: Context, intent: Intent, action: String) {
            cj.a.b("书封收到通知 action = %s", action)
            when (action) {
                "reader_lib_action_page_turn_mode_changed" -> {
                    readTipView?.let { fadeOut(it) }
                }
            }
        }
    }

    /**
     * Sets the abstract, then, after the next layout pass, reduces its maxLines if the text would
     * run into the bottom area. Nothing happens for a null or empty abstract.
     */
    private fun setAbstract(abstract: String?) {
        if (!TextUtils.isEmpty(abstract)) {
            abstractView?.setText(abstract)
            abstractView?.viewTreeObserver?.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // The listener removes itself first, so the check runs only once; the
                        // requestLayout below does not trigger it again.
                        abstractView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                        // 简介与底部区域空间不足时，减少简介的最大行数
                        val bottomY = findViewById<ConstraintLayout>(R.id.bottom_area).y +
                                bk.a.a(mContext, 40f)
                        // contentH is the abstract's height as computed by hk.a_5.a from the text,
                        // size 16f and the bk.a.a-derived width, spacing and margin values;
                        // lineHeight below divides it by the laid-out line count.
                        val contentH = hk.a_5.a(
                            this@BookCoverLayout.context,
                            abstract,
                            16f,
                            bk.a.a(this@BookCoverLayout.context),
                            bk.a.a(
                                this@BookCoverLayout.context,
                                6f
                            ).toFloat(),
                            bk.a.a(this@BookCoverLayout.context, 80f)
                        )
                        // diff is the space left between this view's bottom edge and the end of
                        // the abstract, minus a reserved bk.a.a(82f) margin. A negative value is
                        // the overflow.
                        val diff =
                            bottom - (bottomY + contentH) - bk.a.a(mContext, 82f)
                        if (diff < 0) {
                            val absHeightDiff = -diff
                            val layout = abstractView?.layout
                            if (layout != null) {
                                // Example: contentH 300 over 5 lines gives a lineHeight of 60. An
                                // overflow of 70 keeps (300 − 70) / 60 = 3.83, truncated to 3
                                // lines. With no layout yet, nothing changes.
                                val lineHeight = contentH / (layout.lineCount * 1f)
                                val keptLines = ((contentH - absHeightDiff) / lineHeight).toInt()
                                abstractView?.maxLines = keptLines
                                abstractView?.requestLayout()
                            }
                        }
                    }
                })
        }
    }

    /**
     * Plain setTextSize(float) sizes are in sp. "l" enlarges every element except the abstract
     * title, which stays at 18, and the read tip, which stays at 12. The count views receive the
     * flag through their b method.
     */
    private fun applyTextSizes() {
        when (fontSize) {
            "l" -> {
                bookNameView?.setTextSize(28f)
                abstractView?.setTextSize(19f)
                authorView?.setTextSize(14f)
                findViewById<TextView>(R.id.fanqie_logo)?.setTextSize(14f)
                scoreView?.setTextSize(22f)
                findViewById<TextView>(R.id.score_unit)?.setTextSize(14f)
                findViewById<TextView>(R.id.book_abstract)?.setTextSize(18f)
                findViewById<BookCoverNumView>(R.id.read_count)?.b(true)
                findViewById<BookCoverNumView>(R.id.word_count)?.b(true)
                readTipView?.setTextSize(12f)
            }
            else -> {
                bookNameView?.setTextSize(22f)
                abstractView?.setTextSize(16f)
                authorView?.setTextSize(12f)
                findViewById<TextView>(R.id.fanqie_logo)?.setTextSize(12f)
                scoreView?.setTextSize(20f)
                findViewById<TextView>(R.id.score_unit)?.setTextSize(12f)
                findViewById<TextView>(R.id.book_abstract)?.setTextSize(18f)
                findViewById<BookCoverNumView>(R.id.read_count)?.b(false)
                findViewById<BookCoverNumView>(R.id.word_count)?.b(false)
                readTipView?.setTextSize(12f)
            }
        }
    }

    /**
     * Shows the score as text and stars. Example: "8.5" gives 8.5 and its hk.a_5.a text. "-1" is
     * logged and shown as 0.0. "abc" fails to parse, so the text is cleared and the stars get 0.0.
     */
    private fun setScore(score: String?) {
        if (!TextUtils.isEmpty(score)) {
            var scoreNum = 0.0
            var scoreDesc = ""
            var scoreFailed = false
            var parsed = 0.0
            try {
                parsed = score?.toDouble() ?: 0.0
            } catch (e: NumberFormatException) {
                scoreFailed = true
            }
            if (!scoreFailed) {
                // 负分按0分展示
                if (parsed < 0) {
                    cj.a.a(TAG, "negative score!")
                } else {
                    scoreNum = parsed
                }
            }
            // A NumberFormatException from the formatter is treated the same as a parse failure:
            // empty text, with scoreNum kept as it was.
            if (!scoreFailed) {
                try {
                    scoreDesc = hk.a_5.a(scoreNum)
                } catch (e: NumberFormatException) {
                    scoreFailed = true
                }
            }
            if (scoreFailed) {
                cj.a.a(TAG, "wrong score format!")
                scoreDesc = ""
            }
            scoreView?.setText(scoreDesc)
            starView?.setScore(scoreNum)
        }
    }

    /**
     * The int from jd.a.a() picks the palette: 2 yellow, 3 green, 4 blue, 5 black, and any other
     * value the white resources. In each case the backgrounds, stroke and text colours are set,
     * then the stars and tags are refreshed.
     */
    private fun applyThemeColors() {
        when (jd.a.a()) {
            2 -> {
                findViewById<ConstraintLayout>(R.id.top_area)
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.reader_cover_top_yellow))
                findViewById<ConstraintLayout>(R.id.middle_bottom_area)
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.reader_cover_bottom_yellow))
                // The divider colour gets alpha (0.05f * 255).toInt() = 12 out of 255. The
                // secondary text uses 0.5 → 127.
                findViewById<View>(R.id.cover_divider)
                    .setBackgroundColor(ColorUtils.setAlphaComponent(
                        ContextCompat.getColor(context, R.color.reader_cover_divider_yellow),
                        (0.05f * 255).toInt()))
                strokeView?.setStrokeColor(ContextCompat.getColor(context, R.color.reader_cover_stroke_yellow))
                setPrimaryTextColor(ContextCompat.getColor(context, R.color.reader_cover_item_text_yellow))
                setItemTextColors(false,
                    ColorUtils.setAlphaComponent(ContextCompat.getColor(context, R.color.reader_cover_item_text_yellow),
                        (0.5f * 255).toInt()))
                findViewById<TextView>(R.id.fanqie_logo)
                    .setTextColor(ContextCompat.getColor(context, R.color.reader_cover_item_text_tag_yellow))
                readTipView?.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_reader_cover_tip_yellow))
            }
            3 -> {
                findViewById<ConstraintLayout>(R.id.top_area)
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.reader_cover_top_green))
                findViewById<ConstraintLayout>(R.id.middle_bottom_area)
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.reader_cover_bottom_green))
                findViewById<View>(R.id.cover_divider)
                    .setBackgroundColor(ColorUtils.setAlphaComponent(
                        ContextCompat.getColor(context, R.color.reader_cover_divider_green),
                        (0.05f * 255).toInt()))
                strokeView?.setStrokeColor(ContextCompat.getColor(context, R.color.reader_cover_stroke_green))
                setPrimaryTextColor(ContextCompat.getColor(context, R.color.reader_cover_item_text_green))
                setItemTextColors(false,
                    ColorUtils.setAlphaComponent(ContextCompat.getColor(context, R.color.reader_cover_item_text_green),
                        (0.5f * 255).toInt()))
                findViewById<TextView>(R.id.fanqie_logo)
                    .setTextColor(ContextCompat.getColor(context, R.color.reader_cover_item_text_tag_green))
                readTipView?.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_reader_cover_tip_green))
            }
            4 -> {
                findViewById<ConstraintLayout>(R.id.top_area)
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.reader_cover_top_blue))
                findViewById<ConstraintLayout>(R.id.middle_bottom_area)
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.reader_cover_bottom_blue))
                findViewById<View>(R.id.cover_divider)
                    .setBackgroundColor(ColorUtils.setAlphaComponent(
                        ContextCompat.getColor(context, R.color.reader_cover_divider_blue),
                        (0.05f * 255).toInt()))
                strokeView?.setStrokeColor(ContextCompat.getColor(context, R.color.reader_cover_stroke_blue))
                setPrimaryTextColor(ContextCompat.getColor(context, R.color.reader_cover_item_text_blue))
                setItemTextColors(false,
                    ColorUtils.setAlphaComponent(ContextCompat.getColor(context, R.color.reader_cover_item_text_blue),
                        (0.5f * 255).toInt()))
                findViewById<TextView>(R.id.fanqie_logo)
                    .setTextColor(ContextCompat.getColor(context, R.color.reader_cover_item_text_tag_blue))
                readTipView?.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_reader_cover_tip_blue))
            }
            // The black palette calls setItemTextColors first and then overrides author and
            // divider to alpha 153 (0.6) and the count descriptions to 76 (0.3). Swapping the
            // order would lose these overrides. The stroke uses 25 (0.1).
            5 -> {
                findViewById<ConstraintLayout>(R.id.top_area)
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.reader_cover_top_black))
                findViewById<ConstraintLayout>(R.id.middle_bottom_area)
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.reader_cover_bottom_black))
                findViewById<View>(R.id.cover_divider)
                    .setBackgroundColor(ColorUtils.setAlphaComponent(
                        ContextCompat.getColor(context, R.color.reader_cover_divider_black),
                        (0.05f * 255).toInt()))
                strokeView?.setStrokeColor(ColorUtils.setAlphaComponent(
                    ContextCompat.getColor(context, R.color.reader_cover_stroke_black), (0.1f * 255).toInt()))
                setPrimaryTextColor(ColorUtils.setAlphaComponent(
                    ContextCompat.getColor(context, R.color.reader_cover_item_text_black), (0.6f * 255).toInt()))
                setItemTextColors(false,
                    ColorUtils.setAlphaComponent(ContextCompat.getColor(context, R.color.reader_cover_item_text_black),
                        (0.5f * 255).toInt()))
                authorView?.setTextColor(ColorUtils.setAlphaComponent(
                    ContextCompat.getColor(context, R.color.reader_cover_item_text_black), (0.6f * 255).toInt()))
                findViewById<TextView>(R.id.vertical_divider).setTextColor(ColorUtils.setAlphaComponent(
                        ContextCompat.getColor(context, R.color.reader_cover_item_text_black), (0.6f * 255).toInt()))
                readCountView?.c(ColorUtils.setAlphaComponent(
                    ContextCompat.getColor(context, R.color.reader_cover_item_text_black), (0.3f * 255).toInt()))
                wordCountView?.c(ColorUtils.setAlphaComponent(
                    ContextCompat.getColor(context, R.color.reader_cover_item_text_black), (0.3f * 255).toInt()))
                findViewById<TextView>(R.id.fanqie_logo)
                    .setTextColor(ColorUtils.setAlphaComponent(
                        ContextCompat.getColor(context, R.color.reader_cover_item_text_tag_black), (0.6f * 255).toInt()))
                // Only the black palette also restyles the tip's text colour and icon; the other
                // palettes change just its background.
                updateReadTipStyle()
            }
            else -> {
                findViewById<ConstraintLayout>(R.id.top_area)
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.reader_cover_top_white))
                findViewById<ConstraintLayout>(R.id.middle_bottom_area)
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.reader_cover_bottom_white))
                findViewById<View>(R.id.cover_divider)
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.reader_cover_divider_white))
                strokeView?.setStrokeColor(ContextCompat.getColor(context, R.color.reader_cover_stroke_white))
                setPrimaryTextColor(ContextCompat.getColor(context, R.color.reader_cover_item_text_white))
                // The white palette passes true so the abstract is skipped, then gives the
                // abstract its own colour on the next line.
                setItemTextColors(true, ContextCompat.getColor(context, R.color.reader_cover_item_text_gray_cmp_white))
                abstractView?.setTextColor(ContextCompat.getColor(context, R.color.reader_cover_abstract_text_white))
                findViewById<TextView>(R.id.fanqie_logo)
                    .setTextColor(ContextCompat.getColor(context, R.color.reader_cover_item_text_tag_white))
                readTipView?.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_reader_cover_tip_white))
            }
        }
        // Stars and tags are refreshed after every palette, so their colours always follow the
        // latest theme.
        starView?.b()
        updateTagStyles()
    }

    /**
     * Restyles tags only while the container is visible, so a hidden or GONE container and the
     * call during inflation leave tags untouched. The same jump icon is used in every palette at
     * full alpha, 255.
     */
    private fun updateTagStyles() {
        if (tagsContainer?.visibility == View.VISIBLE) {
            val jumpTagDrawable = ContextCompat.getDrawable(context,
                R.drawable.icon_category_jump_white)
            jumpTagDrawable?.alpha = (1f * 255).toInt()
            when (jd.a.a()) {
                2 -> {
                    applyTagStyle(
                        ContextCompat.getColor(context, R.color.reader_cover_item_text_yellow),
                        jumpTagDrawable
                    )
                    tagViews.forEach {
                        it.background = ContextCompat.getDrawable(
                            context,
                            R.drawable.bg_reader_cover_tag_yellow
                        )
                    }
                }
                3 -> {
                    applyTagStyle(
                        ContextCompat.getColor(context, R.color.reader_cover_item_text_green),
                        jumpTagDrawable
                    )
                    tagViews.forEach {
                        it.background = ContextCompat.getDrawable(
                            context,
                            R.drawable.bg_reader_cover_tag_green
                        )
                    }
                }
                4 -> {
                    applyTagStyle(
                        ContextCompat.getColor(context, R.color.reader_cover_item_text_blue),
                        jumpTagDrawable
                    )
                    tagViews.forEach {
                        it.background = ContextCompat.getDrawable(
                            context,
                            R.drawable.bg_reader_cover_tag_blue
                        )
                    }
                }
                // In the black palette, tag text uses the item text colour at alpha 153 (0.6); the
                // other palettes use their colour unchanged.
                5 -> {
                    applyTagStyle(
                        ColorUtils.setAlphaComponent(ContextCompat.getColor(context,
                            R.color.reader_cover_item_text_black), (0.6f * 255).toInt()),
                        jumpTagDrawable
                    )
                    tagViews.forEach {
                        it.background = ContextCompat.getDrawable(
                            context,
                            R.drawable.bg_reader_cover_tag_black
                        )
                    }
                }
                else -> {
                    applyTagStyle(
                        ContextCompat.getColor(context, R.color.reader_cover_item_text_white),
                        jumpTagDrawable
                    )
                    tagViews.forEach {
                        it.background = ContextCompat.getDrawable(
                            context,
                            R.drawable.bg_reader_cover_tag_white
                        )
                    }
                }
            }
        }
    }

    /**
     * Gives the read tip the black background, 0.6-alpha text and a matching 0.6-alpha icon. The
     * icon points up when getReaderConfig().n() is true and left otherwise, including when
     * readerClient is null.
     */
    private fun updateReadTipStyle() {
        readTipView?.background = ContextCompat.getDrawable(context, R.drawable.bg_reader_cover_tip_black)
        readTipView?.setTextColor(ColorUtils.setAlphaComponent(ContextCompat.getColor(context,
            R.color.reader_cover_item_text_black), (0.6f * 255).toInt()))
        val iconDraw = if (readerClient?.getReaderConfig()?.n() == true) {
            ContextCompat.getDrawable(context, R.drawable.icon_cover_tip_up)
        } else {
            ContextCompat.getDrawable(context, R.drawable.icon_cover_tip_left)
        }
        iconDraw?.alpha = (0.6f * 255).toInt()
        iconDraw?.setBounds(
            0,
            0,
            bk.a.a(context, 8f),
            bk.a.a(context, 9f)
        )
        readTipView?.setCompoundDrawables(iconDraw, null, null, null)
    }

}
