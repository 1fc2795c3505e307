/*
 * Launcher screen whose two icons each start the category screen, passing the chosen type along as
 * the "group_type" extra. It also installs ExceptionHandler as the process-wide default, so a
 * crash on any thread is logged under this screen's name and ends the process.
 */
package com.tallafen.mygroups.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.tallafen.mygroups.R;
import com.tallafen.mygroups.utils.ExceptionHandler;

/**
 * The launcher: the user picks WhatsApp ("1") or Telegram ("2"), and CategorySelectActivity opens
 * with that "group_type".
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_selec);
        // Replaces the default handler for every thread that has none of its own; each later
        // screen installs its own in the same way.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        findViewById(R.id.im_watsapp).setOnClickListener(openCategories("1"));
        findViewById(R.id.im_telegram).setOnClickListener(openCategories("2"));
    }

    /**
     * Each call builds a separate listener bound to its own type, so the two icons never share a
     * value.
     */
    private View.OnClickListener openCategories(final String group_type) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, CategorySelectActivity.class).putExtra("group_type", group_type));
            }
        };
    }
}
