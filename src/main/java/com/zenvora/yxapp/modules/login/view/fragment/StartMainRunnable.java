/*
 * Runnable that calls WelcomeFragment.goToMain; fetchOaid posts it through RxExecutor.postDelayed.
 */
package com.zenvora.yxapp.modules.login.view.fragment;

class StartMainRunnable implements Runnable {

    final WelcomeFragment mFragment;

    StartMainRunnable(WelcomeFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void run() {
        mFragment.goToMain();
    }


}
