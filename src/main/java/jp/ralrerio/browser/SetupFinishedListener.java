package jp.ralrerio.browser;

/** Listener of the billing setup; the callers hand it on without calling it. */
interface SetupFinishedListener {
}
