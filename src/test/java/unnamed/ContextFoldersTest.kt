/*
 * Folds a context holding a job and two thread-context elements through two folders. The merger
 * must return the first element it meets and ignore later ones. The boolean folder must hand back
 * whatever initial value it was given, true or false.
 */
package unnamed

import kotlinx.coroutines.Job
import kotlinx.coroutines.asContextElement
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class ContextFoldersTest {
    @Test fun mergerKeepsFirstContextKeyAndBooleanFolderItsInitialValue() {
        val first = ThreadLocal<String>().asContextElement("a")
        val context = Job() + first + ThreadLocal<String>().asContextElement("b")
        assertSame(first, context.fold(null, ContextElementMerger.INSTANCE))
        assertTrue(context.fold(true, BooleanFirstFolder.instance))
        assertFalse(context.fold(false, BooleanFirstFolder.instance))
    }
}
