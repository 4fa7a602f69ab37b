/*
 * Tests emoji font loading, a content-info wrapper, editor surrounding text and typeface helpers.
 * Emoji loading runs on a thread pool with no core threads. Each check waits for the failure
 * callback and then for the pool to terminate, so a load that never ends the pool fails the test.
 * The typeface helpers are reached through an anonymous subclass whose abstract members return
 * null or nothing, which leaves only the shared matching and temp-file logic under test.
 */
package unnamed

import android.content.*
import android.content.res.Resources
import android.content.pm.*
import android.view.ContentInfo
import android.view.inputmethod.EditorInfo
import com.google.android.material.progressindicator.DeterminateDrawable
import java.util.concurrent.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FontsTextTest {
    private fun emojiFailure(): Throwable {
        // Zero core threads and at most one worker. awaitTermination below succeeds only after the
        // pool has been shut down, which makes it a check that the loader ended the pool.
        val executor = ThreadPoolExecutor(0, 1, 15, TimeUnit.SECONDS, LinkedBlockingQueue())
        val error = ArrayBlockingQueue<Throwable>(1)
        val callback = object : MetadataLoadCallback() {
            override fun onLoaded(metadata: EmojiMetadata) = Unit
            override fun onFailed(t: Throwable) { error.add(t) }
        }
        // The load runs through the runner with the application, the callback and the pool. Its
        // outcome is reported only through onFailed, not as a thrown exception.
        TaskRunner(AppKeyDao(RuntimeEnvironment.getApplication() as Any), callback, executor, 4).run()
        // poll waits at most five seconds, so a load that never reports fails the non-null
        // assertion instead of hanging.
        return error.poll(5, TimeUnit.SECONDS)!!.also { assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS)) }
    }

    @Test
    fun emojiLoadingContentInfoAndSurroundingText() {
        // Emoji font: no trusted provider is a reported failure; a system provider's failed fetch
        // reaches the callback through the loader, and both end the executor.
        assertEquals("EmojiCompat font provider not available on this device.", emojiFailure().message)
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        val provider = ProviderInfo().apply {
            authority = "fonts.example"; packageName = "com.example.fonts"
            applicationInfo = ApplicationInfo().apply { flags = ApplicationInfo.FLAG_SYSTEM }
        }
        // A resolvable provider in a system app, plus an installed package with one signature,
        // gets the loader past the provider lookup. The failure then comes from the fetch instead.
        pm.addResolveInfoForIntent(Intent("androidx.content.action.LOAD_EMOJI_FONT"), ResolveInfo().apply { providerInfo = provider })
        pm.installPackage(PackageInfo().apply { packageName = "com.example.fonts"; signatures = arrayOf(Signature("0102")) })
        assertNotEquals("EmojiCompat font provider not available on this device.", emojiFailure().message)

        // Content info wrapper answers from the wrapped info.
        val info = ContentInfo.Builder(ClipData.newPlainText("l", "t"), ContentInfo.SOURCE_CLIPBOARD).setFlags(1).build()
        val compat = TaggedAdapter(info)
        assertEquals(listOf(ContentInfo.SOURCE_CLIPBOARD, 1), listOf(compat.getSource(), compat.getFlags()))
        // The wrapper returns the very clip object from the wrapped info, which the identity check
        // confirms.
        assertTrue(compat.toString().startsWith("ContentInfoCompat{") && compat.getClip() === info.clip)

        // Surrounding text is copied, so later edits of the caller's text don't reach the editor.
        val editor = EditorInfo()
        val text = StringBuilder("hello")
        DrawableHelpers.setSurroundingText(editor, text, 1, 3)
        text.append(" world")
        assertEquals("hello", editor.extras.getCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT").toString())
    }

    @Test
    fun typefaceHelpersPickTheClosestStyleAndLeaveNoTempFile() {
        val helpers = object : DrawableHelpers() {
            override fun parseResult(intent: Intent, resultCode: Int) = null
            override fun setSingleChoiceIndicatorProgress(drawable: DeterminateDrawable, newProgress: Float) = Unit
            override fun createFromResources(context: Context, familyEntry: FontFamilyFilesEntry, resources: Resources, style: Int) = null
            override fun createFromResources(context: Context, fonts: Array<FontInfoEntry>, style: Int) = null
            override fun createIntent(context: Context, input: Any?) = Intent()
        }
        // Weight counts double: for bold upright, 700 italic beats 600 upright, and for regular upright
        // 400 italic beats 401 upright; a tie keeps the earlier.
        val fonts = arrayOf(FontInfoEntry(600, false), FontInfoEntry(700, true), FontInfoEntry(700, true))
        assertSame(fonts[1], helpers.findBestFontMatch(fonts, 1))
        val near = arrayOf(FontInfoEntry(401, false), FontInfoEntry(400, true))
        assertSame(near[1], helpers.findBestFontMatch(near, 0))
        // An empty array has no candidate, so the result is null.
        assertNull(helpers.findBestFontMatch(emptyArray(), 0))
        // A resource is copied to a temp file that is deleted on every exit; a missing one gives null.
        val app = RuntimeEnvironment.getApplication()
        assertNull(helpers.createFromResources(app, app.resources, 0x7f7f0000, null, 0))
        helpers.createFromResources(app, app.resources, dev.ralvirex.frames.R.drawable.ic_download, null, 0)
        // Only names starting with .font are checked, so other cache contents cannot affect the
        // result. An empty list means both the failed copy and the successful copy removed their
        // temp file.
        assertEquals(emptyList<String>(), app.cacheDir.list()!!.filter { it.startsWith(".font") })
    }
}
