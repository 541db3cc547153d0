package com.bafenyi.zh.bafenyilib.base;

import androidx.fragment.app.FragmentActivity;

/**
 * Stand-in (stubs/) for the base activity of the maker's BFY SDK: a plain FragmentActivity.
 */
public class BFYBaseActivity extends FragmentActivity {
}
