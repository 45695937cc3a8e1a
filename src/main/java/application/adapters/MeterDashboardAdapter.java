/*
 * Builds a meter dashboard screen for each list row and fills it from a server reply. getView
 * inflates the dashboard layout and passes it to fetch_data. fetch_data posts a text request to
 * the global server URL. Its success callback copies named response slots into labelled TextViews,
 * then builds up to three grouped bar charts (hourly, daily and monthly) that pair an EB series
 * with a DG series. Its error callback shows the message in an alert. The row's View is returned
 * right away and filled in later, when the callback runs.
 */
package application.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.C4tObject;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.R;
import com.torlalin.activity.BaseActivity;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter whose rows are whole dashboards built from one server request, not views bound to the
 * items in the resource list.
 */
public class MeterDashboardAdapter extends CustomAdapter {

    /**
     * Kept beside the superclass state because getView uses it both as the inflation context and
     * as a guard, and returns null when it is absent.
     */
    private BaseActivity activity;

    /**
     * Passes null as the superclass's third argument; the given activity is also stored locally
     * for getView.
     */
    public MeterDashboardAdapter(BaseActivity activity, List<BaseResource> resources) {
        super(activity, resources, null);
        this.activity = activity;
    }

    void edit(C4tObject cObject) {
    }

    /**
     * Matches when the object's lowercased name contains text. Text is not lowercased here, so a
     * mixed-case query can fail, for example name "Main Meter" matches "main" but not "Main". Each
     * resource is cast to C4tObject, so any other type throws ClassCastException.
     */
    protected boolean _filter(BaseResource r, String text) {
        C4tObject object = (C4tObject) r;

        if (object.getName().toLowerCase().contains(text))
            return true;

        return false;
    }

    /**
     * Sends one request and fills the given view asynchronously. That view must be the inflated
     * dashboard layout, because the callback looks up every text and chart id in it.
     */
    void fetch_data(final View view) {

        // A fresh handler is built for each call, using the base activity for context and for the
        // error dialog.
        ServerRequestHandler requestHandler = new ServerRequestHandler(getBaseActivity(), true);
        requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        requestHandler.setResource("request");

        // The request carries a single intent: type "TSI" and name "TSI-TEXT-REQUEST", with one
        // "text" slot set to "meter dashboard". The reply is read as a set of named slots.
        Request request = new Request();
        Intent intent = new Intent("TSI", "TSI-TEXT-REQUEST");
        intent.addArgument(new Slot("text", "meter dashboard"));
        request.setIntent(intent);

        requestHandler.postDataRequest(request, new PostTSICallback() {

            @Override
            public void success(Response response) {
                // Each text slot is optional. When a slot is missing, its TextView keeps whatever
                // text the layout gives it, and the value is shown after a fixed label.
                Slot slot = response.getSlot("dg_reading");
                if (slot != null)
                    ((TextView)view.findViewById(R.id.dg_reading)).setText("DG Reading\n" + slot.getValue());

                slot = response.getSlot("eb_reading");
                if (slot != null)
                    ((TextView)view.findViewById(R.id.eb_reading)).setText("EB Reading\n" + slot.getValue());

                slot = response.getSlot("last_updated");
                if (slot != null)
                    ((TextView)view.findViewById(R.id.last_updated)).setText("Data updated " + slot.getValue());

                slot = response.getSlot("current_load");
                if (slot != null)
                    ((TextView)view.findViewById(R.id.current_load)).setText("Current Load : " + slot.getValue());

                slot = response.getSlot("dg_units");
                if (slot != null)
                    ((TextView)view.findViewById(R.id.consumption_dg)).setText("DG Consumption\n" + slot.getValue());

                slot = response.getSlot("eb_units");
                if (slot != null)
                    ((TextView)view.findViewById(R.id.consumption_eb)).setText("EB Consumption\n" + slot.getValue());

                slot = response.getSlot("balance");
                if (slot != null)
                    ((TextView)view.findViewById(R.id.balance)).setText("Balance : " + slot.getValue());

                slot = response.getSlot("cut_status");
                if (slot != null)
                    ((TextView)view.findViewById(R.id.cut_status)).setText("Cut Status\n" + slot.getValue());

                slot = response.getSlot("current_source");
                if (slot != null)
                    ((TextView)view.findViewById(R.id.current_source)).setText("Source\n" + slot.getValue());

                // Invoices and recharges are shown as the raw slot text, with no label in front.
                slot = response.getSlot("invoices");
                if (slot != null)
                    ((TextView)view.findViewById(R.id.last_5_invoice)).setText(slot.getValue());

                slot = response.getSlot("recharges");
                if (slot != null)
                    ((TextView)view.findViewById(R.id.last_5_recharge)).setText(slot.getValue());

                // The hourly chart appears only when the EB slot is present and non-empty. When EB
                // is missing, the title and chart are hidden even if DG data exists.
                slot = response.getSlot("hourly_data_eb");
                if (slot != null && !Util.isEmpty(slot.getValue())) {
                    String data_eb = slot.getValue();

                    BarChart hourlyChart = view.findViewById(R.id.hourly_consumption_chart);
                    ArrayList<BarEntry> entries1 = new ArrayList<>();

                    // Each entry is "x:y", entries separated by commas
                    String[] array = data_eb.split(",");

                    // Parses "x:y" pairs, so "0:15,1:22" gives entries (0,15) and (1,22). Both
                    // parts go through Long.parseLong. A decimal value or a pair without a colon
                    // throws inside the callback, and the charts after this point are then left
                    // unbuilt.
                    for (String dataValue: array) {
                        String [] eachData = dataValue.split(":");
                        entries1.add(new BarEntry(Long.parseLong(eachData[0]), Long.parseLong(eachData[1])));
                    }

                    // This list stays empty when DG data is absent, so the DG dataset is empty and
                    // only EB bars are drawn.
                    ArrayList<BarEntry> entries2 = new ArrayList<>();

                    Slot slotDG = response.getSlot("hourly_data_dg");
                    if (slotDG != null && !Util.isEmpty(slotDG.getValue())) {
                        String data_dg = slotDG.getValue();

                        array = data_dg.split(",");

                        for (String dataValue: array) {
                            String [] eachData = dataValue.split(":");
                            entries2.add(new BarEntry(Long.parseLong(eachData[0]), Long.parseLong(eachData[1])));
                        }
                    }

                    // EB bars are green and DG bars are cyan. BarData holds the two sets in that
                    // order, so EB comes first in each group.
                    BarDataSet barDataSet1 = new BarDataSet(entries1, "EB");
                    barDataSet1.setColor(Color.GREEN);

                    BarDataSet barDataSet2 = new BarDataSet(entries2, "DG");
                    barDataSet2.setColor(Color.CYAN);

                    BarData barData = new BarData(barDataSet1, barDataSet2);

                    hourlyChart.setData(barData);

                    // Granularity 1 keeps the x-axis labels on whole steps, which is one label per
                    // group here.
                    hourlyChart.getXAxis().setGranularity(1);
                    // Shows at most 12 groups at a time and scrolls to x=12. With more than 12
                    // hours of data, the view opens part way along the axis and the rest can be
                    // scrolled.
                    hourlyChart.setVisibleXRangeMaximum(12);
                    hourlyChart.moveViewToX(12);

                    hourlyChart.setDrawValueAboveBar(true);

                    // A blank Description replaces the default one; it is disabled at the end of
                    // this block, so no description text is drawn.
                    Description desc = new Description();
                    hourlyChart.setDescription(desc);

                    // With two datasets, the group width is 2 × (0.30 + 0.00) + 0.40 = 1.0. Each
                    // group therefore takes exactly one x unit, and the axis arithmetic below
                    // relies on that.
                    float barWidth = 0.30f; // x2 dataset

                    hourlyChart.getBarData().setBarWidth(barWidth);

                    float groupSpace = 0.40f;
                    float barSpace = 0.00f; //x2 dataset

                    // The group count comes from the EB entries only. For example, 24 hourly EB
                    // entries give an axis maximum of 0 + 1.0 × 24 = 24.
                    float groupCount = entries1.size();
                    float xAxisStart = 0;

                    //Specify the left margin of the x-axis,
                    // which is similar to setting the minimum value of the x-axis.
                    hourlyChart.getXAxis().setAxisMinimum(xAxisStart);
                    // Both y axes start at zero, so bar heights can be compared from a common
                    // base.
                    hourlyChart.getAxisLeft().setStartAtZero(true);
                    hourlyChart.getAxisRight().setStartAtZero(true);

                    //It is used to reset the x-axis maximum so that your groups are not cut in half.
                    // It is used to set the right margin of the x axis
                    hourlyChart.getXAxis().setAxisMaximum(xAxisStart + hourlyChart.getBarData().getGroupWidth(groupSpace, barSpace) * groupCount);

                    // (x-value, groupSpace, barSpace);
                    //First parameter is where you want your first bar to begin.
                    // Second parameter is the amount of space between groups of bars.
                    //Third parameter is the amount of space between each bar.
                    hourlyChart.groupBars(0, groupSpace, barSpace);
//groupBars() enables grouping of the bars for your x-axis values.

                    hourlyChart.getData().setHighlightEnabled(false);


                    Description description = hourlyChart.getDescription();
                    description.setEnabled(false);

                    // Redraws the chart after its data change, then shows the title and chart that
                    // the else branch hides when there is no EB data.
                    hourlyChart.invalidate();
                    view.findViewById(R.id.hourly_consumption_title).setVisibility(View.VISIBLE);
                    hourlyChart.setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.hourly_consumption_title).setVisibility(View.GONE);
                    view.findViewById(R.id.hourly_consumption_chart).setVisibility(View.GONE);
                }

                // The daily chart follows the same parsing and grouping steps as the hourly one,
                // using the daily_data_eb and daily_data_dg slots.
                slot = response.getSlot("daily_data_eb");
                if (slot != null && !Util.isEmpty(slot.getValue())) {
                    String data_eb = slot.getValue();

                    BarChart dailyChart = view.findViewById(R.id.daily_consumption_chart);
                    ArrayList<BarEntry> entries1 = new ArrayList<>();

                    String[] array = data_eb.split(",");

                    for (String dataValue: array) {
                        String [] eachData = dataValue.split(":");
                        // Same "x:y" format as the hourly data; a malformed pair throws here as
                        // well.
                        entries1.add(new BarEntry(Long.parseLong(eachData[0]), Long.parseLong(eachData[1])));
                    }

                    ArrayList<BarEntry> entries2 = new ArrayList<>();

                    Slot slotDG = response.getSlot("daily_data_dg");
                    if (slotDG != null && !Util.isEmpty(slotDG.getValue())) {
                        String data_dg = slotDG.getValue();

                        array = data_dg.split(",");

                        for (String dataValue: array) {
                            String [] eachData = dataValue.split(":");
                            entries2.add(new BarEntry(Long.parseLong(eachData[0]), Long.parseLong(eachData[1])));
                        }
                    }

                    BarDataSet barDataSet1 = new BarDataSet(entries1, "EB");
                    barDataSet1.setColor(Color.GREEN);

                    BarDataSet barDataSet2 = new BarDataSet(entries2, "DG");
                    barDataSet2.setColor(Color.CYAN);

                    BarData barData = new BarData(barDataSet1, barDataSet2);

                    dailyChart.setData(barData);

                    dailyChart.getXAxis().setGranularity(1);
                    // At most 7 daily groups are visible at a time, and the view opens scrolled to
                    // x=7.
                    dailyChart.setVisibleXRangeMaximum(7);
                    dailyChart.moveViewToX(7);

                    dailyChart.setDrawValueAboveBar(true);

                    Description desc = new Description();
                    dailyChart.setDescription(desc);

                    float barWidth = 0.30f; // x2 dataset

                    dailyChart.getBarData().setBarWidth(barWidth);

                    float groupSpace = 0.40f;
                    float barSpace = 0.00f; //x2 dataset

                    // Here too the axis maximum is 1.0 × the EB entry count, for example 30 daily
                    // entries give 30.
                    float groupCount = entries1.size();
                    float xAxisStart = 0;

                    //Specify the left margin of the x-axis,
                    // which is similar to setting the minimum value of the x-axis.
                    dailyChart.getXAxis().setAxisMinimum(xAxisStart);

                    //It is used to reset the x-axis maximum so that your groups are not cut in half.
                    // It is used to set the right margin of the x axis
                    dailyChart.getXAxis().setAxisMaximum(xAxisStart + dailyChart.getBarData().getGroupWidth(groupSpace, barSpace) * groupCount);

                    // (x-value, groupSpace, barSpace);
                    //First parameter is where you want your first bar to begin.
                    // Second parameter is the amount of space between groups of bars.
                    //Third parameter is the amount of space between each bar.
                    dailyChart.groupBars(0, groupSpace, barSpace);
//groupBars() enables grouping of the bars for your x-axis values.

                    dailyChart.getData().setHighlightEnabled(false);


                    Description description = dailyChart.getDescription();
                    description.setEnabled(false);

                    // The chart is shown and then redrawn; the else branch below hides both the
                    // chart and its title when there is no daily EB data.
                    dailyChart.setVisibility(View.VISIBLE);
                    view.findViewById(R.id.daily_consumption_title).setVisibility(View.VISIBLE);
                    dailyChart.invalidate();
                } else {
                    view.findViewById(R.id.daily_consumption_title).setVisibility(View.GONE);
                    view.findViewById(R.id.daily_consumption_chart).setVisibility(View.GONE);
                }

                // The monthly chart uses the monthly_data_eb and monthly_data_dg slots. It sets no
                // visible-range limit or initial scroll, so all months are fitted into view
                // together.
                slot = response.getSlot("monthly_data_eb");
                if (slot != null && !Util.isEmpty(slot.getValue())) {
                    String data_eb = slot.getValue();

                    BarChart monthlyChart = view.findViewById(R.id.monthly_consumption_chart);
                    ArrayList<BarEntry> entries1 = new ArrayList<>();

                    String[] array = data_eb.split(",");

                    for (String dataValue: array) {
                        String [] eachData = dataValue.split(":");
                        // Same "x:y" parsing as the charts above, with Long.parseLong on both
                        // parts.
                        entries1.add(new BarEntry(Long.parseLong(eachData[0]), Long.parseLong(eachData[1])));
                    }

                    ArrayList<BarEntry> entries2 = new ArrayList<>();

                    Slot slotDG = response.getSlot("monthly_data_dg");
                    if (slotDG != null && !Util.isEmpty(slotDG.getValue())) {
                        String data_dg = slotDG.getValue();

                        array = data_dg.split(",");

                        for (String dataValue: array) {
                            String [] eachData = dataValue.split(":");
                            entries2.add(new BarEntry(Long.parseLong(eachData[0]), Long.parseLong(eachData[1])));
                        }
                    }

                    BarDataSet barDataSet1 = new BarDataSet(entries1, "EB");
                    barDataSet1.setColor(Color.GREEN);

                    BarDataSet barDataSet2 = new BarDataSet(entries2, "DG");
                    barDataSet2.setColor(Color.CYAN);

                    BarData barData = new BarData(barDataSet1, barDataSet2);

                    monthlyChart.setData(barData);

                    monthlyChart.getXAxis().setGranularity(1);
                    monthlyChart.getXAxis();

                    monthlyChart.setDrawValueAboveBar(true);

                    Description desc = new Description();
                    monthlyChart.setDescription(desc);

                    float barWidth = 0.30f; // x2 dataset

                    monthlyChart.getBarData().setBarWidth(barWidth);

                    float groupSpace = 0.40f;
                    float barSpace = 0.00f; //x2 dataset

                    // With 12 monthly EB entries, the axis runs from 0 to 12, one unit per month
                    // group.
                    float groupCount = entries1.size();
                    float xAxisStart = 0;

                    //Specify the left margin of the x-axis,
                    // which is similar to setting the minimum value of the x-axis.
                    monthlyChart.getXAxis().setAxisMinimum(xAxisStart);

                    //It is used to reset the x-axis maximum so that your groups are not cut in half.
                    // It is used to set the right margin of the x axis
                    monthlyChart.getXAxis().setAxisMaximum(xAxisStart + monthlyChart.getBarData().getGroupWidth(groupSpace, barSpace) * groupCount);

                    // (x-value, groupSpace, barSpace);
                    //First parameter is where you want your first bar to begin.
                    // Second parameter is the amount of space between groups of bars.
                    //Third parameter is the amount of space between each bar.
                    monthlyChart.groupBars(0, groupSpace, barSpace);
//groupBars() enables grouping of the bars for your x-axis values.

                    monthlyChart.getData().setHighlightEnabled(false);


                    Description description = monthlyChart.getDescription();
                    description.setEnabled(false);

                    // Shown only on this branch; the else branch hides both the monthly title and
                    // chart.
                    monthlyChart.setVisibility(View.VISIBLE);
                    view.findViewById(R.id.monthly_consumption_title).setVisibility(View.VISIBLE);
                    monthlyChart.invalidate();
                } else {
                    view.findViewById(R.id.monthly_consumption_title).setVisibility(View.GONE);
                    view.findViewById(R.id.monthly_consumption_chart).setVisibility(View.GONE);
                }
            }

            // When the request fails, only an alert is shown. The view keeps the layout's default
            // texts, and the charts keep their default visibility.
            @Override
            public void error(String errMsg) {
                Util.showAlertDialog(MeterDashboardAdapter.this.getBaseActivity(), errMsg, "Message");
            }
        });
    }

    /**
     * Ignores position and convertView. Each call inflates a new dashboard and sends a new server
     * request.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        // With no activity there is no context to inflate with, so null is returned.
        if (this.activity == null)
            return null;

        // Passing parent with attachToRoot false applies the parent's layout parameters without
        // adding the view to it; the list adds the view itself.
        view = LayoutInflater.from(activity).inflate(R.layout.fragment_bms_meter_dashboard, parent, false);

        // The request runs asynchronously. The view is returned before the data arrive and is
        // filled in later by the callback.
        fetch_data(view);

        return view;
    }


}
