package com.belsavik.mobilebenefits.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belsavik.mobilebenefits.ppdbp.R;
import com.belsavik.mobilebenefits.webservice.datacontract.chart.Chart;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws a Chart the server sent: its title when it has one, the values as bars grouped by label
 * (one bar per series) over a zero line, and a legend of the named series. Plain views and a
 * Canvas; no chart library.
 */
public class ChartFragment extends Fragment {
    private static final String CHART_KEY = "Chart";

    /** Series without a colour of their own take these in turn. */
    private static final int[] DEFAULT_COLORS = {
            0xFF1E88E5, 0xFF43A047, 0xFFFB8C00, 0xFF8E24AA, 0xFFE53935, 0xFF00ACC1
    };

    public static ChartFragment getInstance(Chart chart) {
        ChartFragment fragment = new ChartFragment();
        Bundle args = new Bundle();
        args.putSerializable(CHART_KEY, chart);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chart, container, false);
        Chart chart = getArguments() != null ? (Chart) getArguments().getSerializable(CHART_KEY) : null;
        if (chart == null) {
            chart = new Chart();
        }
        List<Chart.Series> series = chart.series != null ? chart.series : new ArrayList<>();

        TextView title = view.findViewById(R.id.textview_chart_title);
        title.setText(chart.title);
        title.setVisibility(TextUtils.isEmpty(chart.title) ? View.GONE : View.VISIBLE);

        ViewGroup canvasContainer = view.findViewById(R.id.framelayout_chart_canvas);
        canvasContainer.addView(new ChartView(requireContext(), series),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout legend = view.findViewById(R.id.linearlayout_chart_legend);
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < series.size(); i++) {
            Chart.Series s = series.get(i);
            if (TextUtils.isEmpty(s.name)) {
                continue;
            }
            LinearLayout row = new LinearLayout(requireContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            View swatch = new View(requireContext());
            swatch.setBackgroundColor(colorOf(s, i));
            int size = (int) (12 * density);
            LinearLayout.LayoutParams swatchParams = new LinearLayout.LayoutParams(size, size);
            swatchParams.setMarginEnd((int) (8 * density));
            row.addView(swatch, swatchParams);
            TextView name = new TextView(requireContext());
            name.setText(s.name);
            row.addView(name);
            legend.addView(row);
        }
        legend.setVisibility(legend.getChildCount() == 0 ? View.GONE : View.VISIBLE);
        return view;
    }

    /** The series' own colour when it parses, else the default colour for its position. */
    static int colorOf(Chart.Series series, int index) {
        if (!TextUtils.isEmpty(series.color)) {
            try {
                return Color.parseColor(series.color);
            } catch (IllegalArgumentException e) {
                // falls back to the default colour
            }
        }
        return DEFAULT_COLORS[index % DEFAULT_COLORS.length];
    }

    /**
     * The bars. Labels come in the order they first appear across the series; a series with no
     * point for a label leaves a gap there. The value axis always includes zero.
     */
    private static class ChartView extends View {
        private final List<Chart.Series> series;
        private final List<String> labels = new ArrayList<>();
        private final List<Map<String, Double>> values = new ArrayList<>();
        private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        private final NumberFormat numberFormat = NumberFormat.getNumberInstance();
        private final float density;
        private double minValue = 0;
        private double maxValue = 0;

        ChartView(Context context, List<Chart.Series> series) {
            super(context);
            this.series = series;
            density = context.getResources().getDisplayMetrics().density;
            numberFormat.setMaximumFractionDigits(2);
            axisPaint.setColor(Color.GRAY);
            axisPaint.setStrokeWidth(density);
            textPaint.setColor(Color.DKGRAY);
            textPaint.setTextSize(12 * density);

            for (Chart.Series s : series) {
                Map<String, Double> byLabel = new LinkedHashMap<>();
                if (s.points != null) {
                    for (Chart.Point point : s.points) {
                        String label = point.label != null ? point.label : "";
                        if (byLabel.containsKey(label)) {
                            continue;
                        }
                        byLabel.put(label, point.value);
                        if (!labels.contains(label)) {
                            labels.add(label);
                        }
                        minValue = Math.min(minValue, point.value);
                        maxValue = Math.max(maxValue, point.value);
                    }
                }
                values.add(byLabel);
            }
            if (maxValue == minValue) {
                maxValue = minValue + 1;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float gap = 8 * density;
            String maxText = numberFormat.format(maxValue);
            String minText = numberFormat.format(minValue);
            float axisTextWidth = Math.max(textPaint.measureText(maxText), textPaint.measureText(minText));
            float textHeight = textPaint.getFontSpacing();

            float left = getPaddingLeft() + axisTextWidth + gap;
            float right = getWidth() - getPaddingRight() - gap;
            float top = getPaddingTop() + textHeight / 2;
            float bottom = getHeight() - getPaddingBottom() - textHeight - gap;
            if (right <= left || bottom <= top) {
                return;
            }

            float zeroY = yOf(0, top, bottom);
            canvas.drawLine(left, top, left, bottom, axisPaint);
            canvas.drawLine(left, zeroY, right, zeroY, axisPaint);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(maxText, left - gap / 2, top + textHeight / 3, textPaint);
            canvas.drawText(minText, left - gap / 2, bottom + textHeight / 3, textPaint);
            if (minValue < 0 && maxValue > 0) {
                canvas.drawText(numberFormat.format(0), left - gap / 2, zeroY + textHeight / 3, textPaint);
            }

            if (labels.isEmpty()) {
                return;
            }
            float groupWidth = (right - left) / labels.size();
            float barWidth = groupWidth * 0.8f / Math.max(1, series.size());
            textPaint.setTextAlign(Paint.Align.CENTER);
            for (int l = 0; l < labels.size(); l++) {
                String label = labels.get(l);
                float groupLeft = left + l * groupWidth + groupWidth * 0.1f;
                for (int s = 0; s < series.size(); s++) {
                    Double value = values.get(s).get(label);
                    if (value == null) {
                        continue;
                    }
                    barPaint.setColor(colorOf(series.get(s), s));
                    float barLeft = groupLeft + s * barWidth;
                    float valueY = yOf(value, top, bottom);
                    canvas.drawRect(barLeft, Math.min(valueY, zeroY), barLeft + barWidth, Math.max(valueY, zeroY), barPaint);
                }
                CharSequence shown = TextUtils.ellipsize(label, textPaint, groupWidth, TextUtils.TruncateAt.END);
                canvas.drawText(shown, 0, shown.length(), left + (l + 0.5f) * groupWidth, bottom + gap + textHeight * 0.75f, textPaint);
            }
        }

        private float yOf(double value, float top, float bottom) {
            return (float) (bottom - (value - minValue) / (maxValue - minValue) * (bottom - top));
        }
    }
}
