/*
 * Builds Android views for image components. A local image maps its kind to a bundled animation or
 * drawable: when the component carries styles it gets an animation recoloured through ImageStyler,
 * and otherwise usually a static drawable with a fixed height. A remote image first looks for a
 * bundled resource named by the component and loads from its URL only when none is found. Sizing
 * and much of the styling wait for doOnAttach, since layout params exist only after the caller
 * adds the returned root to a parent.
 */
package images

import android.animation.ValueAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import colors.ColorResIds
import colors.DrawableIds
import colors.LottieRawIds
import colors.ResourceType
import colors.StringIds
import colors.findResourceId
import colors.resolveResource
import com.jalrador.sdk2.inquiry.steps.ui.network.UiComponent
import com.jalrador.sdk2.inquiry.steps.ui.network.UiComponent.LocalImage.Kind
import com.jalrador.sdk2.inquiry.steps.ui.network.UiComponent.RemoteImage.ContentType
import databinding.ImageViewBinding
import databinding.LottieViewBinding
import e2.a_2
import e2.d_2
import g2.t_2
import p2.h_2
import ui.style.ImageStyler
import views.doOnAttach

/**
 * Inflates a plain image view and applies the component's styles once it is attached; no image
 * source is set in this function, so the view shows only what the styles give it.
 */
internal fun inflateCombinedStepPreview(context: Context, component: UiComponent.CombinedStepImagePreview): View {
    // Inflating without a parent leaves the root without layout params until the caller adds it
    // somewhere, which is why styling is deferred to attach.
    val binding = ImageViewBinding.inflate(LayoutInflater.from(context))
    binding.imageView.doOnAttach {
        ImageStyler.applyStyles(binding.imageView, component.styles)
    }
    return binding.root
}

// The decoder factory is registered on the loader's component registry.
private fun ImageView.loadRemoteImage(url: String?) {
    // The url may be null; it goes into the request unchanged, and the request is built and handed
    // to the loader in one chain on every call.
    d_2.a_2(context)
        .c(a_2.a_3().apply { a(t_2.b_2()) }.e())
        .e(true)
        .d(500)
        .b()
        .a(
            h_2.a_2(context)
                .d(url)
                .p(this)
                .a(),
        )
}

// The decoder factory is set on the request itself.
private fun ImageView.loadRemoteImageWithTransform(url: String?) {
    // Matches loadRemoteImage except where the decoder factory goes; the other loader settings in
    // the chain are identical.
    d_2.a_2(context)
        .e(true)
        .d(500)
        .b()
        .a(
            h_2.a_2(context)
                .d(url)
                .p(this)
                .apply { e(t_2.b_2()) }
                .a(),
        )
}

/**
 * Returns null only when the component has no attributes or no kind; every listed kind yields a
 * view.
 */
internal fun inflateLocalImage(context: Context, component: UiComponent.LocalImage): View? {
    // Both dimensions are read up front although each branch uses at most one; DOCUMENT_FAILED and
    // PASSPORT_NFC_START_HERO use the hero height, while FAILED and the ID and selfie failure
    // kinds use the failed height.
    val startHeroHeight = context.resources.getDimension(ColorResIds.heroImageHeight).toInt()
    val failedThumbnailHeight = context.resources.getDimension(ColorResIds.failedImageHeight).toInt()

    // The when has no else branch, so it compiles only while every Kind value is listed; adding a
    // Kind means adding a branch here.
    return when (component.attributes?.kind) {
        // With styles, the start animation is recoloured through applyLottieStyles using the three
        // colour arrays passed in. Without styles, a static drawable is shown and its height is
        // fixed after attach.
        Kind.START_HERO -> {
            if (component.styles != null) {
                val binding = LottieViewBinding.inflate(LayoutInflater.from(context))
                binding.lottieView.setAnimation(LottieRawIds.startHero)
                ImageStyler.applyLottieStyles(
                    binding.lottieView,
                    component.styles,
                    arrayOf("#02214F"),
                    arrayOf("#AA84FF", "#F2EAFF"),
                    arrayOf("#FFFFFF"),
                )
                // Each branch yields its binding rather than a view; the trailing ?.root turns
                // whichever binding was chosen into the returned view.
                binding
            } else {
                val binding = ImageViewBinding.inflate(LayoutInflater.from(context))
                binding.imageView.setImageResource(DrawableIds.startHero)
                binding.imageView.doOnAttach {
                    // updateLayoutParams needs existing layout params, which the view only has
                    // once it sits in a parent, hence the attach callback.
                    binding.imageView.updateLayoutParams { height = startHeroHeight }
                }
                binding
            }
        }
        // Always built as an animation; whether the component has styles does not change this
        // branch.
        Kind.ANIMATED_CHECK -> {
            val binding = LottieViewBinding.inflate(LayoutInflater.from(context))
            binding.lottieView.setAnimation(LottieRawIds.animatedCheck)
            binding.lottieView.doOnAttach {
                binding.lottieView.updateLayoutParams {
                    // The type check leaves the params untouched when the parent is not a
                    // ConstraintLayout, so V is set only inside one.
                    if (this is ConstraintLayout.LayoutParams) {
                        V = 0.5f
                    }
                }
            }
            // Starts playback once the composition has loaded.
            binding.lottieView.h {
                binding.lottieView.u()
            }
            binding
        }
        // Same shape as START_HERO, but the static fallback takes failedThumbnailHeight and the
        // third colour array is empty.
        Kind.FAILED -> {
            if (component.styles != null) {
                val binding = LottieViewBinding.inflate(LayoutInflater.from(context))
                binding.lottieView.setAnimation(LottieRawIds.failed)
                ImageStyler.applyLottieStyles(
                    binding.lottieView,
                    component.styles,
                    arrayOf("#02214F"),
                    arrayOf("#AA84FF"),
                    emptyArray(),
                )
                binding
            } else {
                val binding = ImageViewBinding.inflate(LayoutInflater.from(context))
                binding.imageView.setImageResource(DrawableIds.failed)
                binding.imageView.doOnAttach {
                    binding.imageView.updateLayoutParams { height = failedThumbnailHeight }
                }
                binding
            }
        }
        // ID_FRONT_FAILED, ID_BACK_FAILED and SELFIE_FAILED share this shape and the same colour
        // arrays, differing only in the animation and drawable they load.
        Kind.ID_FRONT_FAILED -> {
            if (component.styles != null) {
                val binding = LottieViewBinding.inflate(LayoutInflater.from(context))
                binding.lottieView.setAnimation(LottieRawIds.idFrontFailed)
                ImageStyler.applyLottieStyles(
                    binding.lottieView,
                    component.styles,
                    arrayOf("#190051"),
                    arrayOf("#AA84FF"),
                    emptyArray(),
                )
                binding
            } else {
                val binding = ImageViewBinding.inflate(LayoutInflater.from(context))
                binding.imageView.setImageResource(DrawableIds.idFrontFailed)
                binding.imageView.doOnAttach {
                    binding.imageView.updateLayoutParams { height = failedThumbnailHeight }
                }
                binding
            }
        }
        Kind.ID_BACK_FAILED -> {
            if (component.styles != null) {
                val binding = LottieViewBinding.inflate(LayoutInflater.from(context))
                binding.lottieView.setAnimation(LottieRawIds.idBackFailed)
                ImageStyler.applyLottieStyles(
                    binding.lottieView,
                    component.styles,
                    arrayOf("#190051"),
                    arrayOf("#AA84FF"),
                    emptyArray(),
                )
                binding
            } else {
                val binding = ImageViewBinding.inflate(LayoutInflater.from(context))
                binding.imageView.setImageResource(DrawableIds.idBackFailed)
                binding.imageView.doOnAttach {
                    binding.imageView.updateLayoutParams { height = failedThumbnailHeight }
                }
                binding
            }
        }
        Kind.SELFIE_FAILED -> {
            if (component.styles != null) {
                val binding = LottieViewBinding.inflate(LayoutInflater.from(context))
                binding.lottieView.setAnimation(LottieRawIds.selfieFailed)
                ImageStyler.applyLottieStyles(
                    binding.lottieView,
                    component.styles,
                    arrayOf("#190051"),
                    arrayOf("#AA84FF"),
                    emptyArray(),
                )
                binding
            } else {
                val binding = ImageViewBinding.inflate(LayoutInflater.from(context))
                binding.imageView.setImageResource(DrawableIds.selfieFailed)
                binding.imageView.doOnAttach {
                    binding.imageView.updateLayoutParams { height = failedThumbnailHeight }
                }
                binding
            }
        }
        // Unlike the other failure kinds, the static fallback here is sized with startHeroHeight.
        Kind.DOCUMENT_FAILED -> {
            if (component.styles != null) {
                val binding = LottieViewBinding.inflate(LayoutInflater.from(context))
                binding.lottieView.setAnimation(LottieRawIds.documentFailed)
                ImageStyler.applyLottieStyles(
                    binding.lottieView,
                    component.styles,
                    arrayOf("#4C4293"),
                    arrayOf("#B5B5CC"),
                    emptyArray(),
                )
                binding
            } else {
                val binding = ImageViewBinding.inflate(LayoutInflater.from(context))
                binding.imageView.setImageResource(DrawableIds.documentFailed)
                binding.imageView.doOnAttach {
                    binding.imageView.updateLayoutParams { height = startHeroHeight }
                }
                binding
            }
        }
        // The first colour array has two entries here, so both colours are handed to
        // applyLottieStyles together.
        Kind.PASSPORT_NFC_START_HERO -> {
            if (component.styles != null) {
                val binding = LottieViewBinding.inflate(LayoutInflater.from(context))
                binding.lottieView.setAnimation(LottieRawIds.passportNfcStartHero)
                ImageStyler.applyLottieStyles(
                    binding.lottieView,
                    component.styles,
                    arrayOf("#190051", "#02214F"),
                    arrayOf("#AA84FF"),
                    arrayOf("#AA84FF"),
                )
                binding
            } else {
                val binding = ImageViewBinding.inflate(LayoutInflater.from(context))
                binding.imageView.setImageResource(DrawableIds.passportNfcStartHero)
                binding.imageView.doOnAttach {
                    binding.imageView.updateLayoutParams { height = startHeroHeight }
                }
                binding
            }
        }
        // Always an animation. Without component styles it falls back to applyLottieThemeStyles,
        // with the light and dark theme strings resolved from the context, null as the third
        // argument and the same colour arrays.
        Kind.PASSPORT_NFC_SCAN_HERO -> {
            val binding = LottieViewBinding.inflate(LayoutInflater.from(context))
            binding.lottieView.setAnimation(LottieRawIds.passportNfcScanHero)
            binding.lottieView.u()

            if (component.styles != null) {
                ImageStyler.applyLottieStyles(
                    binding.lottieView,
                    component.styles,
                    arrayOf("#190052"),
                    arrayOf("#F1EBFF", "#8552FF"),
                    arrayOf("#FFFFFF"),
                )
            } else {
                ImageStyler.applyLottieThemeStyles(
                    binding.lottieView,
                    context.resolveResource(StringIds.lightTheme),
                    context.resolveResource(StringIds.darkTheme),
                    null,
                    arrayOf("#190052"),
                    arrayOf("#F1EBFF", "#8552FF"),
                    arrayOf("#FFFFFF"),
                )
            }
            // RESTART with INFINITE makes the animation loop from its start without end; these are
            // set only once the view is attached.
            binding.lottieView.doOnAttach {
                binding.lottieView.setRepeatMode(ValueAnimator.RESTART)
                binding.lottieView.setRepeatCount(ValueAnimator.INFINITE)
                binding.lottieView.u()
            }
            binding
        }
        // No repeat settings are applied here, so looping follows whatever the animation resource
        // itself defines.
        Kind.PASSPORT_NFC_SCAN_READY_HERO -> {
            val binding = LottieViewBinding.inflate(LayoutInflater.from(context))
            binding.lottieView.setAnimation(LottieRawIds.passportNfcScanReadyHero)
            binding.lottieView.doOnAttach {
                binding.lottieView.updateLayoutParams {
                    if (this is ConstraintLayout.LayoutParams) {
                        V = 0.5f
                    }
                }
            }

            if (component.styles != null) {
                ImageStyler.applyLottieStyles(
                    binding.lottieView,
                    component.styles,
                    arrayOf("#02214F", "#190051"),
                    arrayOf("#E5E5EA"),
                    emptyArray(),
                )
            } else {
                ImageStyler.applyLottieThemeStyles(
                    binding.lottieView,
                    context.resolveResource(StringIds.lightTheme),
                    context.resolveResource(StringIds.darkTheme),
                    null,
                    arrayOf("#02214F", "#190051"),
                    arrayOf("#E5E5EA"),
                    emptyArray(),
                )
            }

            binding
        }
        // The theme fallback resolves only the light theme string and passes null for the dark
        // theme and the third argument.
        Kind.PASSPORT_NFC_CHECK -> {
            val binding = LottieViewBinding.inflate(LayoutInflater.from(context))
            binding.lottieView.setAnimation(LottieRawIds.passportNfcCheck)

            if (component.styles != null) {
                ImageStyler.applyLottieStyles(
                    binding.lottieView,
                    component.styles,
                    arrayOf("#280087"),
                    emptyArray(),
                    emptyArray(),
                )
            } else {
                ImageStyler.applyLottieThemeStyles(
                    binding.lottieView,
                    context.resolveResource(StringIds.lightTheme),
                    null,
                    null,
                    arrayOf("#280087"),
                    emptyArray(),
                    emptyArray(),
                )
            }

            // The same ConstraintLayout-only V adjustment as ANIMATED_CHECK, done after styling.
            binding.lottieView.doOnAttach {
                binding.lottieView.updateLayoutParams {
                    if (this is ConstraintLayout.LayoutParams) {
                        V = 0.5f
                    }
                }
            }
            binding
        }
        // A missing kind makes the when yield null; ?.root keeps it null, so the caller receives
        // no view.
        null -> null
    }?.root
}

// Uses a bundled raw or drawable resource named by the component, if one exists.
private fun tryInflateResourceImage(
    context: Context,
    component: UiComponent.RemoteImage,
): View? {
    // Both resourceName and resourceType must be present, or the function returns null and the URL
    // path is taken.
    val logicalName = component.attributes?.resourceName
    val resType = component.attributes?.resourceType

    if (logicalName != null && resType != null) {
        // JSON content is looked up among raw resources and any other type among drawables. For
        // example, type JSON with a known name gives an animation, while type SVG with the same
        // name is searched for as a drawable.
        val resId = if (resType == ContentType.JSON) {
            findResourceId(context, logicalName, ResourceType.raw)
        } else {
            findResourceId(context, logicalName, ResourceType.drawable)
        }

        // A name that matches no resource gives a null id, which also falls through to the null
        // return.
        if (resId != null) {
            return if (resType == ContentType.JSON) {
                val binding = LottieViewBinding.inflate(LayoutInflater.from(context))
                // The attach callback is registered before the animation is set; styling and
                // looping are applied only after attach, while the animation resource is assigned
                // right away.
                binding.lottieView.doOnAttach {
                    ImageStyler.applyRemoteStyles(binding.lottieView, component)
                    binding.lottieView.setRepeatMode(ValueAnimator.RESTART)
                    binding.lottieView.setRepeatCount(ValueAnimator.INFINITE)
                    binding.lottieView.u()
                }
                binding.lottieView.setAnimation(resId)
                binding.root
            } else {
                val binding = ImageViewBinding.inflate(LayoutInflater.from(context))
                // The drawable itself is set only on attach, so the view is empty until then.
                // FIT_XY scales width and height independently to fill the bounds, and
                // adjustViewBounds lets the view resize its bounds to the drawable's aspect ratio.
                binding.imageView.doOnAttach {
                    ImageStyler.applyRemoteStyles(binding.imageView, component)
                    binding.imageView.setImageResource(resId)
                    binding.imageView.scaleType = ImageView.ScaleType.FIT_XY
                    binding.imageView.adjustViewBounds = true
                }
                binding.root
            }
        }
    }
    return null
}

/**
 * Chooses the loader by contentType. SVG uses the request-level decoder variant, JSON builds an
 * animation from the URL, and anything else, including missing attributes, uses loadRemoteImage.
 */
private fun Context.inflateRemoteImage(component: UiComponent.RemoteImage): View {
    val attributes = component.attributes

    return when (attributes?.contentType) {
        ContentType.SVG -> {
            val binding = ImageViewBinding.inflate(LayoutInflater.from(this))
            binding.imageView.doOnAttach {
                ImageStyler.applyRemoteStyles(binding.imageView, component)
                // attributes is known to be non-null here, because null attributes give a null
                // contentType, which falls to the else branch.
                binding.imageView.loadRemoteImageWithTransform(attributes.url)
            }
            binding
        }
        ContentType.JSON -> {
            val binding = LottieViewBinding.inflate(LayoutInflater.from(this))
            binding.lottieView.doOnAttach {
                ImageStyler.applyRemoteStyles(binding.lottieView, component)
                binding.lottieView.setRepeatMode(ValueAnimator.RESTART)
                binding.lottieView.setRepeatCount(ValueAnimator.INFINITE)
                binding.lottieView.u()
            }
            // F receives the URL immediately, before attach, while styling and looping wait for
            // the attach callback above.
            binding.lottieView.F(attributes.url)
            binding
        }
        else -> {
            val binding = ImageViewBinding.inflate(LayoutInflater.from(this))
            binding.imageView.doOnAttach {
                ImageStyler.applyRemoteStyles(binding.imageView, component)
                // In this branch attributes may be null, so the URL is read through a safe call
                // and may reach the loader as null.
                binding.imageView.loadRemoteImage(component.attributes?.url)
            }
            binding
        }
    }.root
}

/**
 * A bundled resource named by the component always wins over the URL; the fallback path never
 * returns null, so neither does this function.
 */
internal fun inflateRemoteComponent(context: Context, component: UiComponent.RemoteImage): View {
    val resourceView = tryInflateResourceImage(context, component)
    if (resourceView != null) {
        return resourceView
    }
    return context.inflateRemoteImage(component)
}
