/*
 * Applies colors from the ColorsBundle held by BundleManager to Android and Material views, mostly
 * through text colors, backgrounds, tints and ColorStateLists. Every bundle color is read through
 * the colors getter, which asks the manager again on each access and throws IllegalStateException
 * when it returns null, so styling before a bundle exists fails. Each public method accepts a null
 * argument and then changes no view. A few shades, such as disabled, hint and warning colors, come
 * from app resources instead of the bundle. animateCardColor fades a card between two bundle
 * colors through updateCardColor.
 */
package app.protection

import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.Menu
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat
import androidx.core.view.forEach

import app.bundle.BundleManager
import app.util.TransactionPagerProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputLayout
import com.belsavik.mobilebenefits.ppdbp.R
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.ColorsBundle

class ThemeColorizer(private val startupBundleManager: BundleManager) {
    /**
     * Shared by applyInputLayout and applyWarningInputLayout. The stroke uses the action color,
     * and the error text and icon show colors.errorText when enabled and a resource color when
     * disabled.
     */
    private fun setInputLayoutColors(layout: TextInputLayout?) {
        layout?.run {
            boxStrokeColor = colors.actionButtonText

            // ColorStateList uses the first state set that matches, so the empty set must stay
            // last. Placed first, it would match every state and the disabled color would never
            // show.
            boxStrokeErrorColor = ColorStateList(
                arrayOf(
                    intArrayOf(-android.R.attr.state_enabled),
                    intArrayOf()),
                intArrayOf(
                    ContextCompat.getColor(context, R.color.textinputlayout_errortextcolordisabled),
                    colors.errorText
                )
            )

            setErrorIconTintList(ColorStateList(
                arrayOf(
                    intArrayOf(-android.R.attr.state_enabled),
                    intArrayOf()),
                intArrayOf(
                    ContextCompat.getColor(context, R.color.textinputlayout_errortextcolordisabled),
                    colors.errorText
                )
            ))

            // The hint uses the action color while focused and a resource color otherwise. The two
            // sets exclude each other, so their order does not change the result.
            defaultHintTextColor = ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_focused),
                    intArrayOf(-android.R.attr.state_focused)),
                intArrayOf(
                    colors.actionButtonText,
                    ContextCompat.getColor(context, R.color.textinputlayout_hinttextcolornotfocused)
                )
            )

            setErrorTextColor(
                ColorStateList(
                    arrayOf(
                        intArrayOf(-android.R.attr.state_enabled),
                        intArrayOf()),
                    intArrayOf(
                        ContextCompat.getColor(context, R.color.textinputlayout_errortextcolordisabled),
                        colors.errorText
                    )
                )
            )
        }
    }

    /**
     * Not cached: each styling method may fetch the bundle several times, and a null bundle throws
     * on the first read.
     */
    private val colors: ColorsBundle
        get() = startupBundleManager.getColorsBundle() ?: throw IllegalStateException()

    /**
     * The cast holds because the animator is built with ofArgb, whose animated values are packed
     * ARGB Ints.
     */
    private fun updateCardColor(view: MaterialCardView, animator: ValueAnimator) {
        view.setCardBackgroundColor(animator.animatedValue as Int)
    }

    fun styleBodyText(view: TextView?) = view?.setTextColor(colors.primaryText)

    fun styleSubheading(view: TextView?) = view?.setTextColor(colors.secondaryText)

    /**
     * The thumb takes the action color when checked and a resource color otherwise. The track uses
     * the same action color with alpha 127 of 255, so 0xFF2060A0 becomes 0x7F2060A0.
     */
    fun tintSwitch(view: SwitchCompat?) {
        view?.run {
            DrawableCompat.wrap(thumbDrawable).run {
                DrawableCompat.setTintList(this, ColorStateList(
                    arrayOf(
                        intArrayOf(android.R.attr.state_checked),
                        intArrayOf()
                    ),
                    intArrayOf(
                        colors.actionButtonText,
                        ContextCompat.getColor(context, R.color.investmentsautoinvest_switchthumbdisabled)
                    )
                ))
            }
            DrawableCompat.wrap(trackDrawable).run {
                DrawableCompat.setTintList(this, ColorStateList(
                    arrayOf(
                        intArrayOf(android.R.attr.state_checked),
                        intArrayOf()
                    ),
                    intArrayOf(
                        ColorUtils.setAlphaComponent(colors.actionButtonText, 127),
                        ContextCompat.getColor(context, R.color.investmentsautoinvest_switchtrackdisabled)
                    )
                ))
            }
        }
    }

    /**
     * SRC_ATOP paints the action color only where the drawable already has pixels, keeping its
     * shape and transparency.
     */
    fun tintDrawable(drawable: Drawable?) {
        drawable?.setColorFilter(
            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(colors.actionButtonText,
                BlendModeCompat.SRC_ATOP
            )
        )
    }

    fun setActionTextColor(view: TextView?) = view?.setTextColor(colors.actionButtonText)

    /**
     * The arguments are evaluated only when view is non-null, so view.context is read only for an
     * existing view.
     */
    fun setActionTextColorStateful(view: TextView?) = view?.setTextColor(
        TransactionPagerProvider.createColorStateList(
            view.context,
            colors.actionButtonText
        )
    )

    fun setTertiaryTextColor(view: TextView?) = view?.setTextColor(colors.tertiaryText)

    fun applyInputLayout(layout: TextInputLayout?) {
        setInputLayoutColors(layout)
    }

    fun applyWarningInputLayout(layout: TextInputLayout?) {
        layout?.let {
            // Base colors go first because they set boxStrokeColor. The focus-dependent stroke
            // list below then replaces that stroke.
            setInputLayoutColors(layout)

            val warningOrangeColor = ContextCompat.getColor(layout.context, R.color.warning_orange)
            // Unfocused fields show warning orange and focused fields the action color, so the
            // warning stroke disappears while the user edits.
            val colorStates = arrayOf(intArrayOf(-android.R.attr.state_focused), intArrayOf(android.R.attr.state_focused))
            val stateColors = intArrayOf(warningOrangeColor, colors.actionButtonText)
            val stateListStrokeColor = ColorStateList(colorStates, stateColors)

            layout.apply {
                // Set custom end icon mode.
                endIconMode = TextInputLayout.END_ICON_CUSTOM

                // Assign visual components for warning alert.
                setEndIconDrawable(R.drawable.all_alert)
                // The icon gets a single-color list, so it stays orange in every state.
                setEndIconTintList(ColorStateList.valueOf(warningOrangeColor))

                // Set the stroke color state list on input.
                setBoxStrokeColorStateList(stateListStrokeColor)

                // Content description for the alert icon.
                endIconContentDescription = layout.context.getString(R.string.smartscansummaryitem_warningcontentdescription)
            }
        }
    }

    fun setCardHeaderColors(view: TextView?) {
        view?.setBackgroundColor(colors.cardHeaderBackground)
        view?.setTextColor(colors.cardHeaderText)
    }

    fun setLinkTextColor(view: TextView?) = view?.setLinkTextColor(colors.actionButtonText)

    fun setTitleBarColors(view: TextView?) {
        view?.setBackgroundColor(colors.titleBarBackground)
        view?.setTextColor(colors.titleBarText)
    }

    fun colorizeToolbar(toolbar: Toolbar?) {
        toolbar?.setBackgroundColor(colors.topBarBackground)
        toolbar?.setTitleTextColor(colors.topBarText)
        // Only an existing navigation icon is tinted. A toolbar without one just gets background
        // and title colors.
        toolbar?.navigationIcon?.run {
            setTint(colors.topBarText)
        }
    }

    fun styleHeading(view: TextView?) = view?.setTextColor(colors.actionButtonText)

    /**
     * itemColors is built before the null check, so the bundle is read even for a null view and a
     * missing bundle throws here regardless.
     */
    fun styleBottomNav(view: BottomNavigationView?) {
        val itemColors = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_checked),  // Checked
                intArrayOf()
            ),
            intArrayOf(
                colors.bottomBarSelectedItem,
                colors.bottomBarUnselectedItem
            )
        )
        // Text and icons share one list: checked items use bottomBarSelectedItem and all others
        // bottomBarUnselectedItem.
        view?.itemTextColor = itemColors
        view?.itemIconTintList = itemColors
        view?.setBackgroundColor(colors.bottomBarBackground)
    }

    fun setButtonTextColor(button: MaterialButton?) = button?.setTextColor(colors.actionButtonText)

    /**
     * Background tint and text each combine an enabled bundle color with a list built from the
     * matching disabled bundle color, so the button changes with its enabled state.
     */
    fun styleButton(button: MaterialButton?) {
        button?.run {
            ViewCompat.setBackgroundTintList(
                this,
                TransactionPagerProvider.createEnabledStateList(
                    colors.raisedButtonEnabledBackground,
                    TransactionPagerProvider.createColorStateList(
                        button.context,
                        colors.raisedButtonDisabledBackground
                    )
                )
            )
            setTextColor(
                TransactionPagerProvider.createEnabledStateList(
                    colors.raisedButtonEnabledText,
                    TransactionPagerProvider.createColorStateList(
                        button.context,
                        colors.raisedButtonDisabledText
                    )
                )
            )
        }
    }

    fun styleListView(view: ListView?) = view?.setBackgroundColor(colors.cardBackground)

    fun styleCard(view: MaterialCardView?) = view?.setCardBackgroundColor(colors.cardBackground)

    /**
     * The whole background is replaced by a plain ColorDrawable, dropping any earlier shape or
     * ripple drawable.
     */
    fun styleHeader(view: View?) {
        view?.background = ColorDrawable(colors.cardBackground)
    }

    fun tintCheckBox(view: CheckBox?) {
        view?.run {
            // Enabled boxes use the action color and disabled ones a resource gray. Checked state
            // does not change the tint.
            buttonTintList = ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf(-android.R.attr.state_enabled)),
                intArrayOf(colors.actionButtonText, ContextCompat.getColor(view.context, R.color.disabled_gray))
            )
        }
    }

    fun setCheckBoxTextError(view: CheckBox?) = view?.setTextColor(colors.errorText)

    fun setErrorTextColor(view: TextView?) = view?.setTextColor(colors.errorText)

    /**
     * Only the background tint changes. The icon color is left as it was.
     */
    fun styleFab(button: FloatingActionButton?) {
        button?.run {
            ViewCompat.setBackgroundTintList(
                this,
                TransactionPagerProvider.createEnabledStateList(
                    colors.raisedButtonEnabledBackground,
                    TransactionPagerProvider.createColorStateList(context, colors.raisedButtonDisabledBackground)
                )
            )
        }
    }

    fun setIconTint(button: MaterialButton?) {
        button?.run {
            iconTint = ColorStateList.valueOf(colors.actionButtonText)
        }
    }

    fun setImageTint(view: ImageView?) {
        view?.run {
            imageTintList = ColorStateList.valueOf(colors.homeScreenActionButton)
        }
    }

    /**
     * Both image filters paint with SRC_ATOP: this one names the mode, and
     * ImageView.setColorFilter(int) below uses SRC_ATOP by default.
     */
    fun setImageFilterAccent(view: AppCompatImageView?) = view?.setColorFilter(colors.actionButtonText, PorterDuff.Mode.SRC_ATOP)

    fun setImageColorFilter(view: ImageView?) = view?.setColorFilter(colors.actionButtonText)

    /**
     * Uses a resource color, not the bundle, so it works before any bundle is loaded.
     */
    fun setImageWarningFilter(view: ImageView?) {
        view?.setColorFilter(
            ContextCompat.getColor(view.context,
                R.color.warning_orange
            )
        )
    }

    fun setLoginBackground(view: View?) = view?.setBackgroundColor(colors.loginBackground)

    fun setLoginNewUserBackground(view: View?) = view?.setBackgroundColor(colors.loginNewUserBackground)

    fun setLoginNewUserText(view: MaterialButton?) = view?.setTextColor(colors.loginNewUserText)

    /**
     * Menu items without an icon are skipped. Every icon gets the selected bottom-bar color.
     */
    fun tintMenuIcons(menu: Menu?) = menu?.forEach {
        it.icon?.setTint(colors.bottomBarSelectedItem)
    }

    fun setTextColorByFlag(view: TextView?, flag: Boolean) {
        view?.setTextColor(if (flag) colors.actionButtonText else colors.primaryText)
    }

    /**
     * Fades from the action color back to loginBackground, the reverse of animateCardColor(view,
     * true).
     */
    fun animateCard(view: MaterialCardView?) {
        animateCardColor(view, false)
    }

    /**
     * With isFromPrimaryColor true, the card fades from loginBackground to the action color and
     * rises. With false, it fades back and sinks.
     */
    fun animateCardColor(view: MaterialCardView?, isFromPrimaryColor: Boolean) {
        if (view == null) return

        val fromColor: Int
        val toColor: Int
        // For elevation 12, translationZ becomes 12 × 0.5 = 6 when raising or 12 × -0.33 = -3.96
        // when lowering. It is set at once, not animated.
        val elevation = view.elevation
        val z: Float

        if (isFromPrimaryColor) {
            fromColor = colors.loginBackground
            toColor = colors.actionButtonText
            z = 0.5f
        } else {
            fromColor = colors.actionButtonText
            toColor = colors.loginBackground
            z = -0.33f
        }


        // Runs only when the card currently shows fromColor. A repeated call, after the card
        // already reached toColor, returns without animating or moving.
        if (view.cardBackgroundColor.defaultColor != fromColor) return

        view.translationZ = elevation * z

        // The animator interpolates through ARGB over 300 ms, and each frame passes the current
        // color to updateCardColor.
        val cardColorAnimator = ValueAnimator.ofArgb(fromColor, toColor).apply {
            duration = 300
            addUpdateListener {
                updateCardColor(view, it)
            }
        }

        cardColorAnimator.start()
    }
}
