/*
 * Declares the emoji metadata load callback and hosts two unrelated helpers: a read-only swatch
 * list and the work executor factory.
 */
package unnamed

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

abstract class MetadataLoadCallback {
    /** Told of the loaded emoji metadata. */
    abstract fun onLoaded(metadata: EmojiMetadata)

    abstract fun onFailed(t: Throwable)

    companion object {
        // Returns a read-only view over the palette's list, so later changes to that list still
        // show through.
        @JvmStatic
        fun swatchesOf(palette: PaletteResult): List<ColorSwatch> = java.util.Collections.unmodifiableList(palette.swatches)

        /**
         * The default work executors: 2 to 4 threads, one fewer than the processors. Task
         * executor threads are named "WM.task-n", worker threads "androidx.work-n".
         */
        @JvmStatic
        fun createExecutor(isTaskExecutor: Boolean): ExecutorService {
            val count = AtomicInteger(0)
            val prefix = if (isTaskExecutor) "WM.task-" else "androidx.work-"
            // Clamps the processor count minus one to the range 2 to 4: 8 processors give 4
            // threads, and 2 processors give 2.
            val threads = maxOf(2, minOf(Runtime.getRuntime().availableProcessors() - 1, 4))
            // Each executor numbers its threads from 1, so the first one is WM.task-1 or
            // androidx.work-1.
            return Executors.newFixedThreadPool(threads) { runnable ->
                Thread(runnable, prefix + count.incrementAndGet())
            }
        }
    }
}
