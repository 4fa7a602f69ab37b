package unnamed

import android.content.ClipData
import android.content.Intent
import android.content.pm.*
import android.view.ContentInfo
import android.view.inputmethod.EditorInfo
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
        val executor = ThreadPoolExecutor(0, 1, 15, TimeUnit.SECONDS, LinkedBlockingQueue())
        val error = ArrayBlockingQueue<Throwable>(1)
        val callback = object : MetadataLoadCallback() {
            override fun onLoaded(metadata: EmojiMetadata) = Unit
            override fun onFailed(t: Throwable) { error.add(t) }
        }
        TaskRunner(AppKeyDao(RuntimeEnvironment.getApplication() as Any), callback, executor, 4).run()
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
        pm.addResolveInfoForIntent(Intent("androidx.content.action.LOAD_EMOJI_FONT"), ResolveInfo().apply { providerInfo = provider })
        pm.installPackage(PackageInfo().apply { packageName = "com.example.fonts"; signatures = arrayOf(Signature("0102")) })
        assertNotEquals("EmojiCompat font provider not available on this device.", emojiFailure().message)

        // Content info wrapper answers from the wrapped info.
        val info = ContentInfo.Builder(ClipData.newPlainText("l", "t"), ContentInfo.SOURCE_CLIPBOARD).setFlags(1).build()
        val compat = TaggedAdapter(info)
        assertEquals(listOf(ContentInfo.SOURCE_CLIPBOARD, 1), listOf(compat.getSource(), compat.getFlags()))
        assertTrue(compat.toString().startsWith("ContentInfoCompat{") && compat.getClip() === info.clip)

        // Surrounding text is copied, so later edits of the caller's text don't reach the editor.
        val editor = EditorInfo()
        val text = StringBuilder("hello")
        DrawableHelpers.setSurroundingText(editor, text, 1, 3)
        text.append(" world")
        assertEquals("hello", editor.extras.getCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT").toString())
    }
}
