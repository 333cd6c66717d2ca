/*
 * A ViewPager whose adapter makes one ImageView per URL in "imglist" on demand, loads it with
 * Glide, and removes it when the pager drops the page. The pager then opens at "position".
 * isViewFromObject compares identity because instantiateItem returns the view itself.
 */
package com.pelrovo.onealert.group.html;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelrovo.onealert.R;

import java.util.ArrayList;

/**
 * The images of an alert's content, one a page, opened at the tapped one. The extras come in the
 * bundle "b": "imglist" and "position".
 */
public class ImgPreviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_preview);
        Bundle bundle = getIntent().getBundleExtra("b");
        // The list is final so the anonymous adapter can read it.
        final ArrayList<String> images = bundle.getStringArrayList("imglist");
        ViewPager pager = (ViewPager) findViewById(R.id.vp_img);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                // Glide is tied to this activity, so loads follow its lifecycle.
                Glide.with(ImgPreviewActivity.this).load(images.get(position)).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The pager keeps only pages near the current one; removing a dropped page frees
                // its view.
                container.removeView((View) object);
            }
        });
        // Runs once the adapter is in place. A missing "position" reads as 0, which opens at the
        // first image.
        pager.setCurrentItem(bundle.getInt("position"));
    }
}
