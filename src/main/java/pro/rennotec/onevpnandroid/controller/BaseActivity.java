/*
 * AppCompat base that AboutActivity extends; it adds no behaviour of its own.
 */
package pro.rennotec.onevpnandroid.controller;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
