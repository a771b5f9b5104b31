package pro.rennotec.onevpnandroid.controller;

import android.support.v7.app.e;

public class BaseActivity extends e {
}
