package com.zalvono.dsmail.ext

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * The fragment's arguments, which its factory always sets.
 */
fun Fragment.requireArgument(): Bundle = arguments ?: throw IllegalStateException("Fragment $this has no arguments")
