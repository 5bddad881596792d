package com.belsavik.mobilebenefits.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.mobilebenefits.Logger2;
import com.belsavik.mobilebenefits.ppdbp.R;

import app.util.PdfRenderers;

/**
 * The in-app PDF viewer: shows the PDF file at the "extras:pdfPath" extra page under page, each page
 * as wide as the screen, under the "extras:title" toolbar title. A file that can't be opened closes
 * the viewer with a toast.
 */
public class PdfActivity extends NonLoginActivity {
    private static final String PDF_PATH_EXTRA = "extras:pdfPath";
    private static final String TITLE_EXTRA = "extras:title";

    private PdfRenderer pdfRenderer;

    /** True for application/pdf, parameters (";...") and case aside. */
    public static boolean isPdfMediaType(String mediaType) {
        return mediaType != null && "application/pdf".equalsIgnoreCase(mediaType.split(";")[0].trim());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        setupToolbarWithTitle(getIntent().getStringExtra(TITLE_EXTRA));

        String path = getIntent().getStringExtra(PDF_PATH_EXTRA);
        try {
            pdfRenderer = PdfRenderers.Companion.openRenderer(path);
        } catch (Exception e) {
            Logger2.error(getClass().getSimpleName(), "Can't open PDF file", e);
        }
        if (pdfRenderer == null) {
            showToast(getString(R.string.all_cannotopenfileerrormessage));
            finish();
            return;
        }

        RecyclerView pages = findViewById(R.id.recyclerview_pdf_pages);
        pages.setLayoutManager(new LinearLayoutManager(this));
        pages.setAdapter(new PageAdapter());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pdfRenderer != null) {
            pdfRenderer.close();
            pdfRenderer = null;
        }
    }

    private static class PageHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        PageHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }

    /**
     * Renders each page when it is bound, on the main thread: PdfRenderer opens one page at a
     * time.
     */
    private class PageAdapter extends RecyclerView.Adapter<PageHolder> {
        @NonNull
        @Override
        public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setAdjustViewBounds(true);
            int gap = (int) (4 * parent.getResources().getDisplayMetrics().density);
            imageView.setPadding(0, gap, 0, gap);
            return new PageHolder(imageView);
        }

        @Override
        public void onBindViewHolder(@NonNull PageHolder holder, int position) {
            if (pdfRenderer == null) {
                return;
            }
            int width = getResources().getDisplayMetrics().widthPixels;
            try (PdfRenderer.Page page = pdfRenderer.openPage(position)) {
                int height = Math.max(1, (int) ((long) width * page.getHeight() / Math.max(1, page.getWidth())));
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                holder.imageView.setImageBitmap(bitmap);
                holder.imageView.setContentDescription(String.valueOf(position + 1));
            }
        }

        @Override
        public int getItemCount() {
            return pdfRenderer != null ? pdfRenderer.getPageCount() : 0;
        }
    }
}
