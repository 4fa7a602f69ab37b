/*
 * Gathers an abstract font and activity-result base with a companion of static helpers for Java
 * reflection types, Material dialogs, image loading, view visibility and spacing, permission
 * results, coroutine resumption, system properties, a layout solver step, streams and emoji font
 * setup. Subclasses provide typeface creation, intent creation and result parsing, while the open
 * members give a temp-file route from a resource to a Typeface and a nearest-style font pick. The
 * reflection helpers form one chain: getMapType asks getGenericSupertype for the generic Map
 * supertype, resolve replaces its type variables using the context type, and getRawType,
 * typeEquals and hasUnresolvableType inspect the results. The dialog helpers are extensions on
 * MaterialAlertDialogBuilder that createDialog's options block can call before the dialog is
 * created. Of the companion's fields, only emptyTypes is read by the code here.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.content.pm.ResolveInfo
import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.database.sqlite.SQLiteDatabase
import android.graphics.Color
import android.graphics.Point
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.ListAdapter

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.progressindicator.DeterminateDrawable
import com.skydoves.colorpickerview.ColorPickerView

import dev.ralvirex.frames.R

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.GenericArrayType
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.lang.reflect.WildcardType
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService

import kotlin.coroutines.Continuation
import kotlin.math.roundToInt

/**
 * Subclasses must supply both abstract createFromResources overloads, createIntent, parseResult
 * and setSingleChoiceIndicatorProgress, while the open members give defaults that an override can
 * replace.
 */
abstract class DrawableHelpers {

    constructor() {
        ConcurrentHashMap<Any, Any>()
    }

    constructor(@Suppress("UNUSED_PARAMETER") variant: Int)

    /**
     * Turns the returned Intent and result code into an untyped value of the subclass's choosing;
     * it is the counterpart of createIntent, which builds the Intent from the caller's input.
     */
    abstract fun parseResult(intent: Intent, resultCode: Int): Any?

    abstract fun setSingleChoiceIndicatorProgress(
        drawable: DeterminateDrawable,
        newProgress: Float
    )

    abstract fun createFromResources(
        context: Context,
        familyEntry: FontFamilyFilesEntry,
        resources: Resources,
        style: Int
    ): Typeface?

    abstract fun createFromResources(
        context: Context,
        fonts: Array<FontInfoEntry>,
        style: Int
    ): Typeface?

    open fun createFromResourcesFontFallback(
        context: Context,
        fonts: List<*>,
        style: Int
    ): Typeface? {
        // The base version always throws IllegalStateException, so this path works only through an
        // override, and the message ties it to API 29 and later.
        throw IllegalStateException("createFromFontInfoWithFallback must only be called on API 29+")
    }

    /**
     * Copies the resource into a temporary file and builds the Typeface from that file's path.
     * Returns null when CommonUtils gives no temp file, when the copy reports failure, or when
     * Typeface creation throws a RuntimeException.
     */
    open fun createFromResources(
        context: Context,
        resources: Resources,
        id: Int,
        path: String?,
        style: Int
    ): Typeface? {
        val file = CommonUtils.getTempFile(context) ?: return null
        try {
            if (!CommonUtils.copyToFile(file, resources, id)) {
                return null
            }
            return Typeface.createFromFile(file.path)
        } catch (e: RuntimeException) {
            return null
        } finally {
            // Runs on every exit, success included, so the temporary copy is deleted once the
            // Typeface has been built from it or the attempt has failed.
            file.delete()
        }
    }

    abstract fun createIntent(context: Context, input: Any?): Intent

    /**
     * Picks the entry with the lowest penalty score against the requested style and returns null
     * for an empty array.
     */
    open fun findBestFontMatch(fonts: Array<FontInfoEntry>, style: Int): FontInfoEntry? {
        FontStyleComparator(17)
        // Bit 0x1 of style selects weight 700 instead of 400 and bit 0x2 asks for italic, so style
        // 3 targets weight 700, italic.
        val targetWeight = if ((style and 0x1) == 0) 400 else 700
        val targetItalic = (style and 0x2) != 0
        var bestMatch: FontInfoEntry? = null
        var bestScore = Integer.MAX_VALUE
        for (font in fonts) {
            // Weight distance counts double and an italic mismatch adds 1. Example: for target 700
            // italic, an upright 700 entry scores 0 * 2 + 1 = 1 and an italic 600 entry scores 100
            // * 2 + 0 = 200, so the upright 700 wins.
            val score = Math.abs(font.weight - targetWeight) * 2 + if (font.italic == targetItalic) 0 else 1
            // The strict comparison keeps the earliest entry when two scores tie.
            if (bestMatch == null || bestScore > score) {
                bestMatch = font
                bestScore = score
            }
        }
        return bestMatch
    }

    /**
     * Returns null unless a subclass overrides it.
     */
    open fun getFontFamily(
        context: Context,
        input: Any?
    ): SyncResult? = null

    companion object {

        @JvmField
        var executor: ExecutorService? = null

        const val zero: Int = 0

        @JvmField
        val lock = Any()

        @JvmField
        val undefinedSentinel = Sentinel("UNDEFINED", 2)

        @JvmField
        val reusableClaimedSentinel = Sentinel("REUSABLE_CLAIMED", 2)

        @JvmField
        val stateFlags = BooleanArray(3)

        /**
         * Shared zero-length array that resolve uses as the lower bounds of a wildcard rebuilt
         * from a resolved upper bound, so no new empty array is made each time.
         */
        @JvmField
        val emptyTypes: Array<Type> = emptyArray()

        /**
         * Attaches the adapter with a fixed ItemClickListener around DefaultItemClick(6); callers
         * cannot pass their own click handling through this helper.
         */
        @JvmStatic
        fun MaterialAlertDialogBuilder.setDialogAdapter(adapter: ListAdapter) {
            setAdapter(adapter, ItemClickListener(DefaultItemClick(6), 0))
        }

        /**
         * Reports whether a type still contains a type variable or wildcard, recursing into
         * parameterized arguments and array components. A plain Class gives false; null or any
         * other Type kind throws IllegalArgumentException whose message names the class, or
         * "null". Example: List<String> gives false, while List<T> and List<? extends Number> give
         * true.
         */
        @JvmStatic
        fun hasUnresolvableType(type: Type?): Boolean {
            if (type is Class<*>) {
                return false
            }
            if (type is ParameterizedType) {
                for (typeArgument in type.actualTypeArguments) {
                    if (hasUnresolvableType(typeArgument)) {
                        return true
                    }
                }
                return false
            }
            if (type is GenericArrayType) {
                return hasUnresolvableType(type.genericComponentType)
            }
            if (type is TypeVariable<*>) {
                return true
            }
            if (type !is WildcardType) {
                val className = if (type == null) "null" else type.javaClass.name
                throw IllegalArgumentException(
                    "Expected a Class, ParameterizedType, or GenericArrayType, but <" + type +
                        "> is of type " + className
                )
            }
            return true
        }

        /**
         * Inflates with this group as parent so the layout params are built for it, but with
         * attachToRoot false, so the caller must add the returned view itself.
         */
        @JvmStatic
        fun ViewGroup.inflate(layoutRes: Int): View {
            return LayoutInflater.from(context).inflate(layoutRes, this, false)
        }

        /**
         * Builds one request for url aimed at the view, lets ImageRequestConfig apply the
         * placeholder, callback and flags, then enqueues the built request on the loader for the
         * view's context.
         */
        @JvmStatic
        fun loadImageRequest(
            placeholder: Drawable?,
            view: AppCompatImageView,
            url: String,
            onLoaded: Function1<*, *>?,
            crossfade: Boolean,
            isThumbnail: Boolean,
            keepPlaceholder: Boolean
        ) {
            // The config takes keepPlaceholder, isThumbnail and crossfade in a different order
            // from this method's parameters, so the two orders must be kept aligned when either
            // changes. It is invoked only after data and target are set on the request.
            val configure = ImageRequestConfig(placeholder, view, url, onLoaded, keepPlaceholder, isThumbnail, crossfade)
            val fetcher = ImageLoaders.get(view.context)
            val request = ImageLoaderRequest(view.context)
            request.data = url
            request.target(view)
            configure.invoke(request)
            fetcher.enqueue(request.build())
        }

        /**
         * Uses isInstance, so an annotation counts when it is an instance of cls or of a subtype;
         * an empty array gives false.
         */
        @JvmStatic
        fun isAnnotationPresent(annotations: Array<out Annotation>, cls: Class<*>): Boolean {
            for (annotation in annotations) {
                if (cls.isInstance(annotation)) {
                    return true
                }
            }
            return false
        }

        /**
         * A luminance from ColorMath below 0.5 means dark; exactly 0.5 counts as light.
         */
        @JvmStatic
        fun isDark(color: Int): Boolean {
            return ColorMath.luminance(color) < 0.5
        }

        /**
         * Chooses among three loads. With a usable thumbnail that differs from url, only the
         * thumbnail loads unless the should_load_full_res_pictures preference (default false) or
         * forceFullRes is set; in that case the thumbnail loads with a FullResolutionLoader as its
         * callback. Without such a thumbnail, url loads directly.
         */
        @JvmStatic
        fun AppCompatImageView.loadImage(
            url: String,
            thumbnailUrl: String?,
            placeholder: Drawable?,
            forceFullRes: Boolean,
            crossfade: Boolean,
            onLoaded: Function1<*, *>?
        ) {
            // A null thumbnail, one that Extensions.hasContent rejects, or one equal to url skips
            // the thumbnail logic entirely.
            if (thumbnailUrl != null && Extensions.hasContent(thumbnailUrl) && thumbnailUrl != url) {
                if (!ContextUtils.getPreferences(context).preferences
                        .getBoolean("should_load_full_res_pictures", false) && !forceFullRes
                ) {
                    loadImageRequest(placeholder, this, thumbnailUrl, onLoaded, crossfade, false, false)
                    return
                }
                // On this path the caller's onLoaded is handed to FullResolutionLoader together
                // with the view and url instead of to this request, and the caller's crossfade
                // value is not used; the request goes out with crossfade false and isThumbnail
                // true.
                loadImageRequest(
                    placeholder, this, thumbnailUrl,
                    FullResolutionLoader(this, url, onLoaded, 2), false, true, false
                )
                return
            }
            loadImageRequest(placeholder, this, url, onLoaded, crossfade, false, false)
        }

        /**
         * Resolves the placeholder by name through ContextUtils, with no placeholder for a null
         * name, and always passes forceFullRes false and crossfade true.
         */
        @JvmStatic
        fun AppCompatImageView.loadImageWithPlaceholder(
            url: String,
            thumbnailUrl: String?,
            placeholderName: String?,
            onLoaded: Function1<*, *>?
        ) {
            loadImage(url, thumbnailUrl, placeholderName?.let { ContextUtils.getDrawableByName(context, it) }, false, true, onLoaded)
        }

        /**
         * Runs options on a fresh builder, creates the dialog without showing it and gives its
         * window, when there is one, the rounded background, so callers must call show themselves.
         * options must return a builder, normally its receiver, because create is called on what
         * it returns.
         */
        @JvmStatic
        fun Context.createDialog(
            options: MaterialAlertDialogBuilder.() -> MaterialAlertDialogBuilder
        ): AlertDialog {
            val builder = MaterialAlertDialogBuilder(this)
            val dialog: AlertDialog = builder.options().create()
            dialog.window?.setBackgroundDrawableResource(R.drawable.bg_dialog_rounded)
            return dialog
        }

        /** createDialog for callers that pass the context and a builder-filling object. */
        @JvmStatic
        @JvmName("createDialogFor")
        fun createDialog(context: Context, options: (MaterialAlertDialogBuilder) -> Any?): AlertDialog =
            context.createDialog { options(this) as MaterialAlertDialogBuilder }

        /**
         * Both setMessageText overloads forward to the builder's setMessage, one with a string
         * resource id and one with literal text.
         */
        @JvmStatic
        fun MaterialAlertDialogBuilder.setMessageText(messageRes: Int) {
            setMessage(messageRes)
        }

        @JvmStatic
        fun MaterialAlertDialogBuilder.setMessageText(message: String) {
            setMessage(message)
        }

        /**
         * Formats message with args through String.format, so a literal percent sign must be
         * written as %%, then appends a newline, four spaces and the declaring class's simple name
         * with the method name. Example: "Bad %s" with "x" for method get of class Api gives "Bad
         * x" followed by "    for method Api.get" on the next line. cause may be null.
         */
        @JvmStatic
        fun newMethodException(
            method: Method,
            cause: Exception?,
            message: String,
            vararg args: Any?
        ): IllegalArgumentException {
            val formatted = String.format(message, *args)
            return IllegalArgumentException(
                formatted + "\n    for method " + method.declaringClass.simpleName + "." + method.name,
                cause
            )
        }

        /**
         * Uses the platform cancel label for the negative button with ButtonClickListener(1,
         * DefaultButtonClick(16)); no caller action can be supplied.
         */
        @JvmStatic
        fun MaterialAlertDialogBuilder.setCancelButton() {
            setNegativeButton(android.R.string.cancel, ButtonClickListener(1, DefaultButtonClick(16)))
        }

        /**
         * listener.kind picks the owner type: 0 is a PermissionsActivity, 1 a WidgetsFragment and
         * any other value a PermissionRequestFragment. Owners and list elements are cast without
         * checks, so a kind that does not match its owner, or an element that is not a
         * PermissionStatus, throws ClassCastException.
         */
        @JvmStatic
        fun onPermissionsResult(listener: PermissionResultListener, result: ArrayList<*>) {
            // Each pass looks for the first status matching its test and returns after handling
            // it, so one result produces at most one message. An empty list goes straight to the
            // granted check. The first pass takes plain denials only; the permanently denied and
            // rationale ones are left to the passes for them.
            if (result.isNotEmpty()) {
                for (item in result) {
                    val status = item as PermissionStatus
                    if (status is DeniedStatus && status !is PermanentlyDeniedStatus && status !is RationaleStatus) {
                        // Only kind 0 reacts to a plain denial, and only when the summary is not
                        // silent; every other kind still returns here, so a later permanent denial
                        // or rationale in the same list gets no message.
                        when (listener.kind) {
                            0 -> {
                                val summary = CommonUtils.summarizePermissions(result)
                                if (!summary.silent) {
                                    val activity = listener.owner as PermissionsActivity
                                    activity.snackbar = SnackbarUtils.showSnackbar(
                                        activity,
                                        if (summary.hasOtherPermissions) R.string.permission_denied
                                        else R.string.notifications_permission_denied,
                                        activity.snackbarAnchorId(),
                                        8
                                    )
                                }
                            }
                            else -> {}
                        }
                        return
                    }
                }
            }
            if (result.isNotEmpty()) {
                for (item in result) {
                    val status = item as PermissionStatus
                    // For a permanent denial, kind 0 shows a snackbar without the silent check of
                    // the first pass, and summary.hasOtherPermissions selects between the two
                    // permanently-denied strings.
                    if (status is DeniedStatus && status is PermanentlyDeniedStatus) {
                        when (listener.kind) {
                            0 -> {
                                val summary = CommonUtils.summarizePermissions(result)
                                val activity = listener.owner as PermissionsActivity
                                activity.snackbar = SnackbarUtils.showSnackbar(
                                    activity,
                                    if (summary.hasOtherPermissions) R.string.permission_permanently_denied
                                    else R.string.notifications_permission_permanently_denied,
                                    activity.snackbarAnchorId(),
                                    8
                                )
                            }
                            else -> {}
                        }
                        return
                    }
                }
            }
            if (result.isNotEmpty()) {
                for (item in result) {
                    val status = item as PermissionStatus
                    // Rationale statuses produce a snackbar for every kind: kind 0 gets an action
                    // snackbar built with the summary, and the other kinds get the
                    // permission_request text formatted with the app name, or null when the
                    // fragment has no context.
                    if (status is DeniedStatus && status is RationaleStatus) {
                        when (listener.kind) {
                            0 -> {
                                val activity = listener.owner as PermissionsActivity
                                val summary = CommonUtils.summarizePermissions(result)
                                activity.snackbar = SnackbarUtils.showActionSnackbar(
                                    activity,
                                    activity.rationaleMessage(summary),
                                    -2,
                                    activity.snackbarAnchorId(),
                                    RationaleAction(0, summary, activity)
                                )
                            }
                            1 -> {
                                val fragment = listener.owner as WidgetsFragment
                                val context = fragment.currentContext()
                                val message = Extensions.formatString(
                                    fragment,
                                    R.string.permission_request,
                                    if (context != null) ContextUtils.getAppName(context) else null
                                )
                                // A host that is not a PermissionsActivity, or no host at all,
                                // leaves the anchor id at 0 and the snackbar is still shown.
                                val activity = fragment.hostActivity() as? PermissionsActivity
                                SnackbarUtils.showFragmentSnackbar(
                                    fragment,
                                    message,
                                    activity?.snackbarAnchorId() ?: 0,
                                    WidgetsPermissionAction(fragment, 0)
                                )
                            }
                            else -> {
                                val fragment = listener.owner as PermissionRequestFragment
                                // Unlike kind 1, this kind shows nothing when the fragment has no
                                // host activity.
                                if (fragment.hostActivity() != null) {
                                    val context = fragment.currentContext()
                                    val message = Extensions.formatString(
                                        fragment,
                                        R.string.permission_request,
                                        if (context != null) ContextUtils.getAppName(context) else null
                                    )
                                    val activity = fragment.hostActivity() as? PermissionsActivity
                                    SnackbarUtils.showFragmentSnackbar(
                                        fragment,
                                        message,
                                        activity?.snackbarAnchorId() ?: 0,
                                        RequestPermissionAction(fragment, 0)
                                    )
                                }
                            }
                        }
                        return
                    }
                }
            }
            // Reached only when none of the three denial passes matched. Kind 0 reports the first
            // status's permission, and an empty list has no first status, so nothing is called for
            // it; kind 1 sets a drawable as the widgets adapter's wallpaper and refreshes the
            // adapter; other kinds do nothing.
            if (Extensions.allGranted(result)) {
                when (listener.kind) {
                    0 -> {
                        val status = result.firstOrNull() as PermissionStatus?
                        if (status != null) {
                            (listener.owner as PermissionsActivity).onPermissionGranted(status.permission)
                        }
                    }
                    1 -> {
                        val fragment = listener.owner as WidgetsFragment
                        val adapter = fragment.widgetsAdapter()
                        adapter.wallpaper = fragment.requireContext()
                            .getDrawable(dev.ralvirex.kuper.R.drawable._wallpaper_widget)
                        adapter.refresh()
                    }
                    else -> {}
                }
            }
        }

        /**
         * index is zero-based but shown one-based, so index 0 adds " (parameter #1)" to the
         * message before the formatting in newMethodException, with no cause attached.
         */
        @JvmStatic
        fun newParameterException(
            method: Method,
            index: Int,
            message: String,
            vararg args: Any?
        ): IllegalArgumentException {
            return newMethodException(method, null, "$message (parameter #${index + 1})", *args)
        }

        /**
         * Same as newParameterException, but passes cause through to the created exception.
         */
        @JvmStatic
        fun newParameterExceptionWithCause(
            method: Method,
            cause: Exception?,
            index: Int,
            message: String,
            vararg args: Any?
        ): IllegalArgumentException {
            return newMethodException(method, cause, "$message (parameter #${index + 1})", *args)
        }

        /**
         * Wraps onClick in ButtonClickListener(0, onClick) before handing it to the builder with
         * the label resource.
         */
        @JvmStatic
        fun MaterialAlertDialogBuilder.setPositiveButton(
            textRes: Int,
            onClick: Function1<*, *>
        ) {
            setPositiveButton(textRes, ButtonClickListener(0, onClick))
        }

        /**
         * Each call wraps action in FunctionRunnable and posts it with the given delay through a
         * newly created MainThreadHandler.
         */
        @JvmStatic
        fun postDelayed(delay: Long, action: Function0<*>) {
            MainThreadHandler().postDelayed(FunctionRunnable(2, action), delay)
        }

        /**
         * API 33 and later take the flags as ResolveInfoFlags, while older levels take the same
         * value as a plain Int.
         */
        @JvmStatic
        @Suppress("DEPRECATION")
        fun PackageManager.queryIntentActivitiesCompat(intent: Intent): List<ResolveInfo> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return queryIntentActivities(intent, PackageManager.ResolveInfoFlags.of(64L))
            }
            return queryIntentActivities(intent, 64)
        }

        /**
         * Replaces type variables in toResolve with the arguments that context supplies, recursing
         * through arrays, parameterized types and single-bound wildcards. The original object
         * comes back whenever nothing changed, so callers can test for change by identity.
         * Example: with context HashMap<String, Integer> and raw type HashMap, Map<K, V> resolves
         * to Map<String, Integer>.
         */
        @JvmStatic
        fun resolve(context: Type?, contextRawType: Class<*>, toResolve: Type?): Type? {
            var current = toResolve
            // Follows chains, since a variable can resolve to another variable that is then
            // resolved in turn. The loop returns the variable itself when it is declared by a
            // method or constructor, or when its declaring class is reached only as a raw type.
            while (current is TypeVariable<*>) {
                val typeVariable: TypeVariable<*> = current
                val declaredBy = typeVariable.genericDeclaration as? Class<*>
                var resolved: Type = typeVariable
                if (declaredBy != null) {
                    val declaredBySupertype = getGenericSupertype(context, contextRawType, declaredBy)
                    if (declaredBySupertype is ParameterizedType) {
                        val typeParameters = declaredBy.typeParameters
                        var index = -1
                        for (i in typeParameters.indices) {
                            if (typeVariable == typeParameters[i]) {
                                index = i
                                break
                            }
                        }
                        // Throws NoSuchElementException when the variable is absent from its own
                        // declarer's type parameters.
                        if (index == -1) {
                            throw NoSuchElementException()
                        }
                        resolved = declaredBySupertype.actualTypeArguments[index]
                    }
                }
                if (resolved === typeVariable) {
                    return resolved
                }
                current = resolved
            }
            if (current is Class<*> && current.isArray) {
                val original: Class<*> = current
                val componentType: Class<*> = original.componentType
                val newComponentType = resolve(context, contextRawType, componentType)
                if (componentType === newComponentType) {
                    return original
                }
                return GenericArrayTypeImpl(newComponentType)
            }
            if (current is GenericArrayType) {
                val original: GenericArrayType = current
                val componentType = original.genericComponentType
                val newComponentType = resolve(context, contextRawType, componentType)
                if (componentType === newComponentType) {
                    return original
                }
                return GenericArrayTypeImpl(newComponentType)
            }
            if (current is ParameterizedType) {
                val original: ParameterizedType = current
                val ownerType = original.ownerType
                val newOwnerType = resolve(context, contextRawType, ownerType)
                var changed = newOwnerType !== ownerType
                var args = original.actualTypeArguments
                for (i in args.indices) {
                    val resolvedTypeArgument = resolve(context, contextRawType, args[i])
                    if (resolvedTypeArgument !== args[i]) {
                        if (!changed) {
                            args = args.clone()
                            changed = true
                        }
                        args[i] = resolvedTypeArgument!!
                    }
                }
                if (changed) {
                    return ParameterizedTypeImpl(newOwnerType, original.rawType, args)
                }
                return original
            }
            if (current is WildcardType) {
                val original: WildcardType = current
                val lowerBounds = original.lowerBounds
                val upperBounds = original.upperBounds
                // Only a wildcard with exactly one lower bound, tested first, or exactly one upper
                // bound is rebuilt: a lower bound becomes ? super X with Object as upper bound,
                // and an upper bound becomes ? extends X with no lower bounds.
                if (lowerBounds.size == 1) {
                    val lowerBound = resolve(context, contextRawType, lowerBounds[0])
                    if (lowerBound !== lowerBounds[0]) {
                        return WildcardTypeImpl(arrayOf<Type?>(Any::class.java), arrayOf(lowerBound))
                    }
                } else if (upperBounds.size == 1) {
                    val upperBound = resolve(context, contextRawType, upperBounds[0])
                    if (upperBound !== upperBounds[0]) {
                        return WildcardTypeImpl(arrayOf(upperBound), emptyTypes)
                    }
                }
            }
            return current
        }

        /**
         * Resumes continuation with result. A DispatchingContinuation is either dispatched through
         * its dispatcher or resumed on this thread through the thread's event loop; any other
         * continuation is resumed directly. A failure is stored as ExceptionalCompletion and a
         * success as the plain value.
         */
        @JvmStatic
        @OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)
        fun resumeCancellableWith(result: Result<Any?>, continuation: Continuation<Any?>) {
            if (continuation is DispatchingContinuation<Any?>) {
                val dispatcher = continuation.dispatcher
                val delegate = continuation.continuation
                val exception = result.exceptionOrNull()
                val state: Any? = if (exception == null) result.getOrNull() else ExceptionalCompletion(exception, false)
                // State and resumeMode 1 are stored on the continuation before dispatch, so the
                // later dispatched run has them.
                if (dispatcher.isDispatchNeeded()) {
                    continuation.state = state
                    continuation.resumeMode = 1
                    dispatcher.dispatch(delegate.context, continuation)
                    return
                }
                val eventLoop = EventLoopHolder.eventLoop()
                // A use count of 2^32 or more on the event loop sends the continuation to
                // dispatchUnconfined instead of resuming inline; below that, the count is raised
                // for the inline resume and lowered again afterwards.
                if (eventLoop.useCount >= 4294967296L) {
                    continuation.state = state
                    continuation.resumeMode = 1
                    eventLoop.dispatchUnconfined(continuation)
                } else {
                    eventLoop.incrementUseCount(true)
                    try {
                        // When the context's job is no longer active, the continuation gets the
                        // job's cancellation exception instead of result, after
                        // cancelCompletedResult has seen the prepared state.
                        val job = delegate.context[JobKey.KEY] as JobHandle?
                        if (job != null && !job.isActive) {
                            val cause = (job as JobSupportBase).getCancellationException()
                            continuation.cancelCompletedResult(state, cause)
                            continuation.resumeWith(Result.failure(cause))
                        } else {
                            val countOrElement = continuation.threadContextKey
                            val context = delegate.context
                            // Thread context elements are installed before resuming and restored
                            // in finally, except when an undispatched completion exists and its
                            // clearThreadContext returns false.
                            val oldValue = ThreadContextUtils.updateThreadContext(context, countOrElement)
                            val undispatched = if (oldValue !== ThreadContextUtils.NO_THREAD_ELEMENTS) {
                                CoroutineContextUtils.updateUndispatchedCompletion(delegate, context, oldValue)
                            } else {
                                null
                            }
                            try {
                                delegate.resumeWith(result)
                            } finally {
                                if (undispatched == null || undispatched.clearThreadContext()) {
                                    ThreadContextUtils.restoreThreadContext(context, oldValue)
                                }
                            }
                        }
                        // Drain the unconfined tasks queued while resuming
                        while (eventLoop.processUnconfinedEvent()) {
                        }
                    } catch (e: Throwable) {
                        // Any throwable goes to handleFatalException; the use count is lowered
                        // both on the normal path and before a rethrow, so increments and
                        // decrements stay paired.
                        try {
                            continuation.handleFatalException(e, null)
                        } catch (e2: Throwable) {
                            eventLoop.decrementUseCount(true)
                            throw e2
                        }
                    }
                    eventLoop.decrementUseCount(true)
                }
                return
            }
            continuation.resumeWith(result)
        }

        /**
         * Only forwards to resumeCancellableWith.
         */
        @JvmStatic
        fun resumeWithCancellation(result: Result<Any?>, continuation: Continuation<Any?>) {
            resumeCancellableWith(result, continuation)
        }

        /**
         * Sets whether the window's decor fits system windows: API 35 and later, and API 30 and
         * later, go through WindowDecorCompat, while older levels edit the decor view's
         * systemUiVisibility directly. There true clears the 0x700 bits and false sets them; for
         * example a visibility of 0x1 with false becomes 0x701.
         */
        @JvmStatic
        @Suppress("DEPRECATION")
        fun setVolumeButtonsForNavigation(window: Window, decorFitsSystemWindows: Boolean) {
            val sdk = Build.VERSION.SDK_INT
            if (sdk >= 35) {
                WindowDecorCompat.setDecorFitsApi35(window, decorFitsSystemWindows)
                return
            }
            if (sdk >= 30) {
                WindowDecorCompat.setDecorFitsApi30(window, decorFitsSystemWindows)
                return
            }
            val decorView = window.decorView
            val systemUiVisibility = decorView.systemUiVisibility
            decorView.systemUiVisibility = if (decorFitsSystemWindows) {
                systemUiVisibility and 0x700.inv()
            } else {
                systemUiVisibility or 0x700
            }
        }

        /**
         * Does nothing unless the params are MarginLayoutParams. The params object is changed in
         * place and not reassigned, so the new margin shows once the view is next laid out.
         */
        @JvmStatic
        fun View.setMarginBottom(bottom: Int) {
            val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, bottom)
        }

        // sides is a bit mask: 1 = left, 2 = right, 4 = top, 8 = bottom
        @JvmStatic
        fun applyPadding(view: View, value: Int, sides: Int) {
            // Sides absent from the mask keep their current padding. Example: sides 5 sets left
            // and top to value and keeps right and bottom; the bottom test is written as <= 0 but
            // means the same as the others.
            view.setPadding(
                if ((sides and 1) > 0) value else view.paddingLeft,
                if ((sides and 4) > 0) value else view.paddingTop,
                if ((sides and 2) > 0) value else view.paddingRight,
                if ((sides and 8) <= 0) view.paddingBottom else value
            )
        }

        /**
         * Passes mask 8, so only the bottom padding changes.
         */
        @JvmStatic
        fun View.setPaddingBottom(bottom: Int) {
            applyPadding(this, bottom, 8)
        }

        /**
         * Bisects the segment from start to end, moving toward end while c returns 0 at the
         * midpoint and toward start otherwise, and returns end once the points are at most 3
         * apart, with the distance truncated to Int. Example: start (0,0) and end (16,0) test
         * (8,0); if c is nonzero there, the next call uses (0,0) to (8,0), then (0,0) to (4,0),
         * and so on.
         */
        @JvmStatic
        fun findColorBoundary(
            colorPickerView: ColorPickerView,
            start: Point,
            end: Point
        ): Point {
            val dx = Math.abs(end.x - start.x)
            val dy = Math.abs(end.y - start.y)
            val distance = Math.sqrt((dy * dy + dx * dx).toDouble()).toInt()
            if (distance <= 3) {
                return end
            }
            val mid = Point((end.x + start.x) / 2, (end.y + start.y) / 2)
            return if (colorPickerView.c(mid.x, mid.y) == 0) {
                findColorBoundary(colorPickerView, mid, end)
            } else {
                findColorBoundary(colorPickerView, start, mid)
            }
        }

        /**
         * Writes the text and selection into the EditorInfo extras under the EditorInfoCompat key
         * names, creating the Bundle when absent. The text is copied into a
         * SpannableStringBuilder, so later edits to the caller's text do not reach the extras; a
         * null text is stored as null.
         */
        @JvmStatic
        fun setSurroundingText(info: EditorInfo, text: CharSequence?, selectionHead: Int, selectionEnd: Int) {
            if (info.extras == null) {
                info.extras = Bundle()
            }
            val extras = info.extras!!
            val copy = if (text != null) SpannableStringBuilder(text) else null
            extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", copy)
            extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", selectionHead)
            extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", selectionEnd)
        }

        @JvmStatic
        fun MaterialAlertDialogBuilder.setSingleChoiceItems(
            itemsRes: Int,
            checkedItem: Int,
            onClick: Function2<*, *, *>
        ) {
            setSingleChoiceItems(itemsRes, checkedItem, ItemClickListener(onClick, 2))
        }

        /**
         * Shows each list element through its toString and fixes the click handling to
         * DefaultItemClick(4), so no caller callback is taken.
         */
        @JvmStatic
        fun MaterialAlertDialogBuilder.setSingleChoiceItems(
            list: ArrayList<out Any>,
            checkedItem: Int
        ) {
            val onClick = DefaultItemClick(4)
            val items: Array<CharSequence> = list.map<Any, CharSequence> { it.toString() }.toTypedArray()
            setSingleChoiceItems(items, checkedItem, ItemClickListener(onClick, 3))
        }

        /**
         * Reads a Long system property. Absent, or unreadable because of a SecurityException,
         * gives defaultValue without any range check; text that is not a Long, or a value outside
         * minValue..maxValue inclusive, throws IllegalStateException. Example: "64" with range
         * 1..100 returns 64, while "abc" and "0" both throw.
         */
        @JvmStatic
        fun systemProp(propertyName: String, defaultValue: Long, minValue: Long, maxValue: Long): Long {
            val value = try {
                System.getProperty(propertyName)
            } catch (e: SecurityException) {
                null
            } ?: return defaultValue
            val parsed = value.toLongOrNull()
                ?: throw IllegalStateException("System property '$propertyName' has unrecognized value '$value'")
            if (minValue > parsed || parsed > maxValue) {
                throw IllegalStateException(
                    "System property '$propertyName' should be in range $minValue..$maxValue, but is '$parsed'"
                )
            }
            return parsed
        }

        /**
         * The range is 1 up to Int.MAX_VALUE when bit 8 of mask is set and 1 up to 2097150
         * otherwise, so narrowing the Long result to Int never loses digits. Example: mask 9
         * allows values up to Int.MAX_VALUE, mask 1 only up to 2097150.
         */
        @JvmStatic
        fun systemPropInt(propertyName: String, defaultValue: Int, mask: Int): Int {
            return systemProp(
                propertyName,
                defaultValue.toLong(),
                1,
                if ((mask and 8) != 0) Integer.MAX_VALUE.toLong() else 2097150L
            ).toInt()
        }

        /**
         * Rethrows VirtualMachineError, ThreadDeath and LinkageError unchanged; any other
         * throwable returns normally and is left to the caller.
         */
        @JvmStatic
        @Suppress("DEPRECATION")
        fun throwIfFatal(e: Throwable) {
            if (e is VirtualMachineError) {
                throw e
            }
            if (e is ThreadDeath) {
                throw e
            }
            if (e is LinkageError) {
                throw e
            }
        }

        /**
         * Both setTitle overloads forward to the builder, and the String version casts to
         * CharSequence to pick the builder's CharSequence overload.
         */
        @JvmStatic
        fun MaterialAlertDialogBuilder.setTitle(titleRes: Int) {
            setTitle(titleRes)
        }

        @JvmStatic
        fun MaterialAlertDialogBuilder.setTitle(title: String) {
            setTitle(title as CharSequence)
        }

        /**
         * A DispatchingContinuation supplies its own text; any other continuation gives its
         * toString, then @ and the identity hash in hex. If toString throws, runCatching catches
         * it and the class name is used in its place.
         */
        @JvmStatic
        fun toDebugString(continuation: Continuation<*>): String {
            if (continuation is DispatchingContinuation<*>) {
                return continuation.toString()
            }
            val result = runCatching { "$continuation@${hexAddress(continuation)}" }
            return result.getOrElse { continuation.javaClass.name + "@" + hexAddress(continuation) }
        }

        /**
         * Drops the alpha byte and pads to six uppercase hex digits: a color with alpha 0x80 and
         * RGB FF8800 gives "#FF8800", and 0x0000FF gives "#0000FF".
         */
        @JvmStatic
        fun toHexColor(color: Int): String {
            return String.format("#%06X", color and 0xffffff)
        }

        /**
         * Classes use getName, so String gives "java.lang.String" instead of "class
         * java.lang.String"; other types use their own toString.
         */
        @JvmStatic
        fun typeToString(type: Type): String {
            if (type is Class<*>) {
                return type.name
            }
            return type.toString()
        }

        /**
         * Sets VISIBLE at once; with animate true and an ImageView receiver it also posts
         * ViewAction(8, view) to run 75 ms later, and other views ignore animate.
         */
        @JvmStatic
        fun View.visible(animate: Boolean) {
            visibility = View.VISIBLE
            if (animate) {
                val imageView = this as? ImageView
                if (imageView != null) {
                    imageView.postDelayed(ViewAction(8, imageView), 75L)
                }
            }
        }

        /**
         * Returns the receiver for chaining. True makes it visible without the delayed action, and
         * false sets GONE rather than INVISIBLE, so the view gives up its layout space.
         */
        @JvmStatic
        fun View.visibleIf(show: Boolean): View {
            if (show) {
                visible(false)
                return this
            }
            gone()
            return this
        }

        /**
         * Replaces the alpha byte with alpha scaled to 0..255 and rounded, keeping the color's
         * RGB; alpha 0.5 gives 127.5, rounded to 128. Values outside 0..1 are not clamped here.
         */
        @JvmStatic
        fun withAlpha(color: Int, alpha: Float): Int {
            return Color.argb((alpha * 255).roundToInt(), Color.red(color), Color.green(color), Color.blue(color))
        }

        /**
         * Reads the whole source into a DataBuffer, so the original body is consumed and its full
         * content is held in memory; content type and length are copied from the original.
         */
        @JvmStatic
        fun bufferBody(body: HttpBody): BufferedHttpBody {
            val buffer = DataBuffer()
            body.source().readAll(buffer)
            val contentType = body.contentType()
            val contentLength = body.contentLength()
            return BufferedHttpBody(contentType, contentLength, buffer)
        }

        /**
         * For each axis where the parent's behavior is not 2 and the widget's is 4, pins both
         * anchors in the solver: the start anchor equals its margin and the end anchor equals the
         * container size minus the end margin. The widget then gets resolution 2, that origin and
         * a size of end minus start, raised to the minimum size if smaller.
         */
        @JvmStatic
        fun applyMatchConstraints(
            container: WidgetContainer,
            system: LinearSolver,
            widget: LayoutWidget
        ) {
            // Both resolutions start at -1, so an axis that does not qualify ends with -1 rather
            // than a value from an earlier pass.
            widget.horizontalResolution = -1
            val baseline = widget.baselineAnchor
            val behaviors = widget.dimensionBehaviors
            val bottom = widget.bottomAnchor
            val top = widget.topAnchor
            val right = widget.rightAnchor
            val left = widget.leftAnchor
            widget.verticalResolution = -1
            val parentBehaviors = container.dimensionBehaviors
            if (parentBehaviors[0] != 2 && behaviors[0] == 4) {
                val start = left.margin
                val end = container.width() - right.margin
                left.solverVariable = system.createObjectVariable(left)
                right.solverVariable = system.createObjectVariable(right)
                system.addEquality(left.solverVariable, start)
                system.addEquality(right.solverVariable, end)
                widget.horizontalResolution = 2
                widget.originX = start
                // Example: container width 300, left margin 10 and right margin 20 give start 10,
                // end 280 and width 270; with minWidth 300 the stored width becomes 300, while the
                // solver equalities still hold 10 and 280.
                val width = end - start
                widget.widgetWidth = width
                val minWidth = widget.minWidth
                if (width < minWidth) {
                    widget.widgetWidth = minWidth
                }
            }
            if (parentBehaviors[1] != 2 && behaviors[1] == 4) {
                val start = top.margin
                val end = container.height() - bottom.margin
                top.solverVariable = system.createObjectVariable(top)
                bottom.solverVariable = system.createObjectVariable(bottom)
                system.addEquality(top.solverVariable, start)
                system.addEquality(bottom.solverVariable, end)
                // The baseline gets its own equality at start plus baselineDistance only when that
                // distance is positive or visibility is 8.
                if (widget.baselineDistance > 0 || widget.visibility == 8) {
                    baseline.solverVariable = system.createObjectVariable(baseline)
                    system.addEquality(baseline.solverVariable, widget.baselineDistance + start)
                }
                widget.verticalResolution = 2
                widget.originY = start
                val height = end - start
                widget.widgetHeight = height
                val minHeight = widget.minHeight
                if (height < minHeight) {
                    widget.widgetHeight = minHeight
                }
            }
        }

        /**
         * Throws an IllegalArgumentException without a message for primitive classes such as int;
         * every other type, null included, passes.
         */
        @JvmStatic
        fun checkNotPrimitive(type: Type?) {
            if (type is Class<*> && type.isPrimitive) {
                throw IllegalArgumentException()
            }
        }

        /**
         * Copies input into file in 4096-byte chunks, replacing any earlier contents, and closes
         * both streams on every exit, so the caller must not use the input stream afterwards. A
         * read that returns 0 also ends the copy.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun copyToFile(input: InputStream, file: File) {
            if (!file.exists()) {
                file.createNewFile()
            }
            val output: OutputStream = FileOutputStream(file)
            try {
                val buffer = ByteArray(4096)
                while (true) {
                    val read = input.read(buffer)
                    if (read <= 0) {
                        break
                    }
                    output.write(buffer, 0, read)
                }
            } finally {
                input.close()
                output.close()
            }
        }

        /**
         * Takes the first content provider answering the LOAD_EMOJI_FONT action whose application
         * flags have bit 1 set, reads that package's signatures and wraps the resulting font
         * request in an EmojiFontConfig. Returns null when no provider qualifies or the package is
         * not found, the latter logged through Log.wtf.
         */
        @JvmStatic
        @Suppress("DEPRECATION")
        fun createEmojiConfig(context: Context): EmojiFontConfig? {
            val packageManager = context.packageManager
            CommonUtils.checkNotNull(packageManager, "Package manager required to locate emoji font provider")
            val intent = Intent("androidx.content.action.LOAD_EMOJI_FONT")
            var providerInfo: ProviderInfo? = null
            for (resolveInfo in packageManager.queryIntentContentProviders(intent, 0)) {
                val info = resolveInfo.providerInfo ?: continue
                val applicationInfo = info.applicationInfo
                // Only system-installed providers are trusted
                if (applicationInfo != null && (applicationInfo.flags and 1) == 1) {
                    providerInfo = info
                    break
                }
            }
            val fontRequest: FontRequestSpec? = if (providerInfo != null) {
                try {
                    val authority = providerInfo.authority
                    val packageName = providerInfo.packageName
                    val signatures = packageManager.getPackageInfo(packageName, 64).signatures
                    val certificates = ArrayList<ByteArray>()
                    for (signature in signatures!!) {
                        certificates.add(signature.toByteArray())
                    }
                    // All certificates go into one inner list, wrapped as the single element of
                    // the outer list.
                    FontRequestSpec(
                        authority, packageName, "emojicompat-emoji-font",
                        Collections.singletonList(certificates)
                    )
                } catch (e: PackageManager.NameNotFoundException) {
                    Log.wtf("emoji2.text.DefaultEmojiConfig", e)
                    null
                }
            } else {
                null
            }
            return if (fontRequest != null) EmojiFontConfig(EmojiFontLoader(context, fontRequest)) else null
        }

        /**
         * True only when every bit of flag is set in value: hasFlag(6, 2) is true, hasFlag(6, 3)
         * is false, and flag 0 always gives true.
         */
        @JvmStatic
        fun hasFlag(value: Int, flag: Int): Boolean {
            return (value and flag) == flag
        }

        /**
         * Compares reflection types by structure. Classes use equals; parameterized types need
         * owners that are the same or equal, equal raw types and arguments equal element by
         * element; generic arrays recurse on their components; wildcards compare both bound
         * arrays; type variables match on the identity of their declaring element plus their name.
         * Kinds that differ give false.
         */
        @JvmStatic
        fun typeEquals(a: Type?, b: Type?): Boolean {
            if (a === b) {
                return true
            }
            if (a is Class<*>) {
                return a == b
            }
            if (a is ParameterizedType) {
                if (b !is ParameterizedType) {
                    return false
                }
                val ownerA = a.ownerType
                val ownerB = b.ownerType
                return (ownerA === ownerB || ownerA != null && ownerA == ownerB) &&
                    a.rawType == b.rawType &&
                    Arrays.equals(a.actualTypeArguments, b.actualTypeArguments)
            }
            if (a is GenericArrayType) {
                if (b !is GenericArrayType) {
                    return false
                }
                return typeEquals(a.genericComponentType, b.genericComponentType)
            }
            if (a is WildcardType) {
                if (b !is WildcardType) {
                    return false
                }
                return Arrays.equals(a.upperBounds, b.upperBounds) &&
                    Arrays.equals(a.lowerBounds, b.lowerBounds)
            }
            if (a is TypeVariable<*>) {
                if (b !is TypeVariable<*>) {
                    return false
                }
                if (a.genericDeclaration === b.genericDeclaration && a.name == b.name) {
                    return true
                }
            }
            return false
        }

        /**
         * Passes the same flags as ApplicationInfoFlags on API 33 and later and as an Int before;
         * an unknown package throws NameNotFoundException.
         */
        @JvmStatic
        @Suppress("DEPRECATION")
        @Throws(PackageManager.NameNotFoundException::class)
        fun PackageManager.getApplicationInfoCompat(pkg: String, flags: Int): ApplicationInfo {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return getApplicationInfo(pkg, PackageManager.ApplicationInfoFlags.of(flags.toLong()))
            }
            return getApplicationInfo(pkg, flags)
        }

        /**
         * Looks the attribute up without a namespace; a missing attribute or any exception from
         * the parser gives null.
         */
        @JvmStatic
        fun XmlResourceParser.getXmlAttribute(attributeName: String): String? {
            return try {
                getAttributeValue(null, attributeName)
            } catch (e: Exception) {
                null
            }
        }

        /**
         * When g holds an HsvPaletteDrawable, a point outside the circle of radius min(width,
         * height) / 2 is pulled back to its edge along the line to the center, and a point inside
         * stays put. Otherwise the point is found by bisecting from point toward the view center
         * with findColorBoundary. Example: a 200 by 100 view has center (100, 50) and radius 50,
         * so point (100, 150), 100 away, scales by 0.5 to (100, 100).
         */
        @JvmStatic
        fun getColorPoint(colorPickerView: ColorPickerView, point: Point): Point {
            val center = Point(colorPickerView.width / 2, colorPickerView.measuredHeight / 2)
            if (colorPickerView.g.drawable != null && colorPickerView.g.drawable is HsvPaletteDrawable) {
                val centerX = colorPickerView.width * 0.5f
                val centerY = colorPickerView.height * 0.5f
                var x = point.x - centerX
                var y = point.y - centerY
                val radius = Math.min(centerX, centerY)
                val distance = Math.sqrt((y * y + x * x).toDouble())
                val maxDistance = radius.toDouble()
                // Clamp the point onto the circular palette
                if (distance > maxDistance) {
                    val scale = maxDistance / distance
                    x = (x * scale).toFloat()
                    y = (y * scale).toFloat()
                }
                return Point((x + centerX).toInt(), (y + centerY).toInt())
            }
            return findColorBoundary(colorPickerView, point, center)
        }

        /**
         * Finds the generic form in which rawType, seen through context, names its supertype
         * toResolve. For an interface target the direct interfaces are checked first, recursing
         * into one that extends toResolve; for a class receiver the superclass chain up to Object
         * is walked the same way. With no match, toResolve itself comes back as a raw class.
         * Example: rawType ArrayList with target List returns List<E> as ArrayList declares it.
         */
        @JvmStatic
        fun getGenericSupertype(context: Type?, rawType: Class<*>, toResolve: Class<*>): Type? {
            if (toResolve == rawType) {
                return context
            }
            var raw = rawType
            if (toResolve.isInterface) {
                val interfaces = raw.interfaces
                for (i in interfaces.indices) {
                    val candidate = interfaces[i]
                    if (candidate == toResolve) {
                        return raw.genericInterfaces[i]
                    }
                    if (toResolve.isAssignableFrom(candidate)) {
                        return getGenericSupertype(raw.genericInterfaces[i], interfaces[i], toResolve)
                    }
                }
            }
            if (!raw.isInterface) {
                while (raw != Any::class.java) {
                    val superclass = raw.superclass
                    if (superclass == toResolve) {
                        return raw.genericSuperclass
                    }
                    if (toResolve.isAssignableFrom(superclass)) {
                        return getGenericSupertype(raw.genericSuperclass, superclass, toResolve)
                    }
                    raw = superclass
                }
            }
            return toResolve
        }

        /**
         * Uses the identity hash code rather than a memory address, so two distinct objects can
         * share a value.
         */
        @JvmStatic
        fun hexAddress(obj: Any?): String {
            return Integer.toHexString(System.identityHashCode(obj))
        }

        /**
         * Returns the type argument at index, with a wildcard replaced by its first upper bound:
         * for Map<String, ? extends Number> index 1 gives Number, and an unbounded ? gives Object.
         * An index outside 0 until the argument count throws with that range in the message.
         */
        @JvmStatic
        fun getParameterUpperBound(index: Int, type: ParameterizedType): Type {
            val types = type.actualTypeArguments
            if (index < 0 || index >= types.size) {
                throw IllegalArgumentException("Index $index not in range [0,${types.size}) for $type")
            }
            val paramType = types[index]
            return if (paramType is WildcardType) paramType.upperBounds[0] else paramType
        }

        /**
         * Maps a reflection type to its erased Class: a parameterized type to its raw class, a
         * generic array to the array class of its erased component, found by creating a
         * zero-length array, a type variable to Object and a wildcard to the erasure of its first
         * upper bound. null throws NullPointerException with "type == null"; other Type kinds
         * throw IllegalArgumentException. Example: List<String>[] gives the class of List[].
         */
        @JvmStatic
        fun getRawType(type: Type?): Class<*> {
            val checked: Type = Objects.requireNonNull<Type>(type, "type == null")
            if (checked is Class<*>) {
                return checked
            }
            if (checked is ParameterizedType) {
                val rawType = checked.rawType
                if (rawType !is Class<*>) {
                    throw IllegalArgumentException()
                }
                return rawType
            }
            if (checked is GenericArrayType) {
                return java.lang.reflect.Array.newInstance(getRawType(checked.genericComponentType), 0).javaClass
            }
            if (checked is TypeVariable<*>) {
                return Any::class.java
            }
            if (checked !is WildcardType) {
                throw IllegalArgumentException(
                    "Expected a Class, ParameterizedType, or GenericArrayType, but <" + checked +
                        "> is of type " + checked.javaClass.name
                )
            }
            return getRawType(checked.upperBounds[0])
        }

        /**
         * Requires contextRawType to implement Map, otherwise throwing an IllegalArgumentException
         * without a message, then finds its Map supertype and resolves it against context, so
         * HashMap<String, Integer> yields Map<String, Integer>.
         */
        @JvmStatic
        fun getMapType(context: Type?, contextRawType: Class<*>): Type? {
            if (!Map::class.java.isAssignableFrom(contextRawType)) {
                throw IllegalArgumentException()
            }
            return resolve(context, contextRawType, getGenericSupertype(context, contextRawType, Map::class.java))
        }

        /**
         * Returns the cached holder when it wraps a database equal to sqLiteDatabase; otherwise it
         * creates a new holder, stores it in refHolder in place of any old one and returns it. The
         * cast throws ClassCastException if refHolder.database holds some other type.
         */
        @JvmStatic
        fun getOrCreateDatabase(
            refHolder: DatabaseRefHolder,
            sqLiteDatabase: SQLiteDatabase
        ): DatabaseHolder {
            val cached = refHolder.database as DatabaseHolder?
            if (cached != null) {
                if (cached.delegate == sqLiteDatabase) {
                    return cached
                }
            }
            val holder = DatabaseHolder(sqLiteDatabase)
            refHolder.database = holder
            return holder
        }

        /**
         * GONE removes the view from layout as well as hiding it, unlike INVISIBLE.
         */
        @JvmStatic
        fun View.gone() {
            visibility = View.GONE
        }
    }
}
