package com.belroto.safe.gallery.core.app;

/**
 * The title-bar activity under the name the settings screens use; see BaseClickActivity.
 */
public class BaseTitleActivity extends BaseClickActivity {
}
