/*
 * Registers every activity built on it with GActivityManager when it is created and removes it
 * when it is destroyed, so the manager's list follows the activity lifecycle. The four loading
 * methods show or hide one of two overlay views found by id. Any layout that uses them must
 * contain default_loading_request and default_loading_handle, or findViewById returns null and the
 * call fails.
 */
package gao.ghqlibrary.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import gao.ghqlibrary.R;
import gao.ghqlibrary.helpers.GActivityManager;

/**
 * Activity 管理
 */
public class BaseActivity extends AppCompatActivity{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GActivityManager.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GActivityManager.removeActivity(this);
    }

    public void showRequestLoading(){
        View view = findViewById(R.id.default_loading_request);
        // Setting even a null click listener makes the view clickable, so the visible overlay
        // takes touches meant for the views beneath it.
        view.setOnClickListener(null);
        view.setVisibility(View.VISIBLE);
    }

    public void hideRequestLoading(){
        View  view = findViewById(R.id.default_loading_request);
        view.setOnClickListener(null);
        view.setVisibility(View.GONE);
    }


    public void showHandleLoading(){
        View view = findViewById(R.id.default_loading_handle);
        view.setOnClickListener(null);
        view.setVisibility(View.VISIBLE);
    }

    public void hideHandleLoading(){
        View  view = findViewById(R.id.default_loading_handle);
        view.setOnClickListener(null);
        view.setVisibility(View.GONE);
    }
}
