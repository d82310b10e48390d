package com.ds.stanswer;

/**
 * Shows an ad or learning page, the same way WebActivity does.
 */
public class AdWebActivity extends WebActivity {
}
