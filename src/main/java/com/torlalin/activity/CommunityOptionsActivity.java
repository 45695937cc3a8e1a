/*
 * Adds nothing to BaseActivity; it has only the inherited behaviour.
 */
package com.torlalin.activity;

public class CommunityOptionsActivity extends BaseActivity {
}
