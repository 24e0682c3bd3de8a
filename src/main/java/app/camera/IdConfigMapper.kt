/*
 * Turns an Id description into a CaptureResult, building one Page per side string with a capture
 * mode, auto-capture rules and manual-capture settings. Page configs are looked up by side string
 * and override per-side defaults. Any missing part falls back to a default. The whole result is
 * null when the type or a side is rejected, or when a side cannot be captured at all.
 */
package app.camera

import app.di.ValidatorRule
import app.di.ValidatorRules
import com.jalrador.sdk2.inquiry.governmentid.network.CapturePageConfig
import com.jalrador.sdk2.inquiry.governmentid.network.Id
import document.DocumentType

/**
 * Used when a page has no auto-capture config. The barcode side reuses the Back validator rule.
 */
private fun defaultAutoCapture(side: Side) = when (side) {
    Side.Front -> CaptureResult.AutoCapture(ValidatorRules(listOf(ValidatorRule.Front())))
    Side.Back -> CaptureResult.AutoCapture(ValidatorRules(listOf(ValidatorRule.Back())))
    Side.BarcodePdf417 -> CaptureResult.AutoCapture(ValidatorRules(listOf(ValidatorRule.Back())))
    Side.FrontOrBack -> CaptureResult.AutoCapture(ValidatorRules(listOf(ValidatorRule.FrontOrBack())))
    Side.PassportSignature -> CaptureResult.AutoCapture()
}

/**
 * Branches are tried in order, so the US driver licence back case must come before the general
 * DriverLicense case. For example, DriverLicense on Back gives Back for "US" but Front for "CA".
 */
private fun captureMode(type: DocumentType?, currentSide: Side, countryCode: String) = when {
    currentSide == Side.BarcodePdf417 -> GovernmentIdWorkflow.CaptureConfig.Mode.Back
    currentSide == Side.PassportSignature -> GovernmentIdWorkflow.CaptureConfig.Mode.Other
    type == DocumentType.DriverLicense && currentSide == Side.Back && countryCode == "US" -> GovernmentIdWorkflow.CaptureConfig.Mode.Back
    type == DocumentType.Passport -> GovernmentIdWorkflow.CaptureConfig.Mode.Passport
    type == DocumentType.Visa -> GovernmentIdWorkflow.CaptureConfig.Mode.Passport
    type == DocumentType.DriverLicense -> GovernmentIdWorkflow.CaptureConfig.Mode.Front
    type == DocumentType.StateID -> GovernmentIdWorkflow.CaptureConfig.Mode.Front
    type == DocumentType.ResidencyPermit -> GovernmentIdWorkflow.CaptureConfig.Mode.Front
    else -> GovernmentIdWorkflow.CaptureConfig.Mode.Other
}

private fun defaultManualCapture(defaultManualCaptureDelay: Long) = CaptureResult.ManualCapture(true, defaultManualCaptureDelay)

/**
 * Active only when no rule has b() true while a() is null, and at least one rule has a non-null
 * a(). For example, [b() true with a() null, a() = ID_FRONT] is inactive. A null or empty list is
 * also inactive.
 */
private fun CapturePageConfig.RuleSet.isRuleSetActive(): Boolean {
    var hasRule = false
    var allRequired = true
    a()?.forEach { rule ->
        if (rule.b() == true && rule.a() == null) {
            allRequired = false
        } else if (rule.a() != null) {
            hasRule = true
        }
    }
    return allRequired && hasRule
}

/**
 * A null a() yields null, which toValidatorRules drops. The flag is true only when b() is exactly
 * true, so null counts as false.
 */
private fun CapturePageConfig.Rule.toCaptureRule() = when (a()) {
    null -> null
    CapturePageConfig.c_2.ID_FRONT -> ValidatorRule.Front(b() == true)
    CapturePageConfig.c_2.ID_FRONT_OR_BACK -> ValidatorRule.FrontOrBack(b() == true)
    CapturePageConfig.c_2.BARCODE_PDF417 -> ValidatorRule.Back(b() == true)
    CapturePageConfig.c_2.PASSPORT_MRZ -> ValidatorRule.Passport(b() == true)
}

private fun CapturePageConfig.RuleSet.toValidatorRules() = ValidatorRules(
    a()?.mapNotNull { rule -> rule.toCaptureRule() }.orEmpty()
)

/**
 * A non-null a() takes precedence over b(). When both are null the mode is Other.
 */
private fun CapturePageConfig.OverlayConfig.mode() = when {
    a() != null -> GovernmentIdWorkflow.CaptureConfig.Mode.Overlay(a()!!)
    b() == null -> GovernmentIdWorkflow.CaptureConfig.Mode.Other
    else -> when (b()!!) {
        CapturePageConfig.b_2.BARCODE -> GovernmentIdWorkflow.CaptureConfig.Mode.Back
        CapturePageConfig.b_2.PASSPORT -> GovernmentIdWorkflow.CaptureConfig.Mode.Passport
        CapturePageConfig.b_2.ID_FRONT -> GovernmentIdWorkflow.CaptureConfig.Mode.Front
        CapturePageConfig.b_2.ID_BACK -> GovernmentIdWorkflow.CaptureConfig.Mode.Back
        CapturePageConfig.b_2.EMPTY -> GovernmentIdWorkflow.CaptureConfig.Mode.Other
    }
}

/**
 * A null list returns null, so the caller falls back to the side's default. An empty list, or a
 * list with no active rule set, gives AutoCapture(). Otherwise the first active rule set is used.
 */
fun CapturePageConfig.AutoCaptureConfig.toAutoCapture() = run {
    when {
        a() == null -> null
        a()!!.isEmpty() -> CaptureResult.AutoCapture()
        else -> a()?.firstOrNull { ruleSet -> ruleSet.isRuleSetActive() }?.let {
            CaptureResult.AutoCapture(it.toValidatorRules())
        } ?: CaptureResult.AutoCapture()
    }
}

/**
 * Manual capture stays enabled unless b() is false, and the delay falls back to the passed
 * default.
 */
fun CapturePageConfig.ManualCaptureConfig.toManualCapture(defaultManualCaptureDelay: Long) = CaptureResult.ManualCapture(
    enabled = b() ?: true,
    delayMs = a() ?: defaultManualCaptureDelay,
)

/**
 * A missing icon type shows the same card icon as CARD.
 */
private fun Id.c_2?.iconResource() = when (this) {
    null -> IconResources.card
    Id.c_2.WORLD -> IconResources.world
    Id.c_2.CARD -> IconResources.card
    Id.c_2.FLAG -> IconResources.flag
    Id.c_2.HOUSE -> IconResources.house
}

/**
 * Returns null when the ID type or one of its sides is not supported, or when a side can be
 * captured neither automatically nor manually.
 */
fun Id.toIdConfig(countryCode: String, defaultManualCaptureDelayMs: Long): CaptureResult? {
    val type = DocumentType.fromValue(b())
    // An UNKNOWN type is allowed only when h() is true.
    if (type == DocumentType.UNKNOWN && !h()) return null

    // Pages with a null e() are skipped. If two pages share a key, the later one overwrites the
    // earlier.
    val capturePageMap = buildMap {
        a()?.forEach { page ->
            page.e()?.let { put(it, page) }
        }
    }

    // Because map is inline, this return exits toIdConfig itself, so one unrecognised side string
    // discards the whole config.
    val pages = e().map { sideString ->
        val currentSide = Side.fromValue(sideString) ?: return null

        // Contains custom page behaviour
        val capturePage = capturePageMap[sideString]

        val autoCapture = capturePage?.a()?.toAutoCapture() ?: defaultAutoCapture(currentSide)
        val manualCapture = capturePage?.b()?.toManualCapture(defaultManualCaptureDelayMs) ?: defaultManualCapture(defaultManualCaptureDelayMs)
        // A side needs either at least one validator rule or enabled manual capture, otherwise the
        // whole config is rejected.
        if (autoCapture.validatorRules.rules.isEmpty() && !manualCapture.enabled) return null

        CaptureResult.Page(
            side = sideString,
            currentSide = currentSide,
            mode = capturePage?.c()?.mode() ?: captureMode(type, currentSide, countryCode),
            autoCapture = autoCapture,
            manualCapture = manualCapture,
        )
    }

    // idPages follows the same order as pages, one Side entry per page.
    return CaptureResult(
        name = b(),
        iconResource = if (h()) c()?.a().iconResource() else type.toIcon(),
        pages = pages,
        idPages = pages.map { IdPage.Side(it.currentSide) },
        hasOverlay = f() == true
    )
}
