/*
 * Hosts one XYPlot in a single-row list and draws a speed line against dates. All plotting happens
 * in the holder's constructor, from the speedList and dateList given to the adapter. Speeds become
 * y values at their list index, and the bottom axis maps each index back to the date string at the
 * same position. Binding does no work, so the graph reflects the lists as they were when the
 * holder was created.
 */
package adapter;

import android.content.Context;
import android.graphics.DashPathEffect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.androidplot.util.PixelUtils;
import com.androidplot.xy.CatmullRomInterpolator;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYGraphWidget;
import com.androidplot.xy.XYPlot;
import com.valmefen.tracker.R;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Arrays;

public class SpeedGraphAdapter extends RecyclerView.Adapter<SpeedGraphAdapter.MyViewHolder> {

    Context context;
    ArrayList<String> speedList,dateList;
    public SpeedGraphAdapter(Context context, ArrayList<String> speedList, ArrayList<String> dateList) {
        this.context=context;
        this.speedList=speedList;
        this.dateList=dateList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.speed_graph_item_graph,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SpeedGraphAdapter.MyViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // The count is always one, because the whole graph occupies a single row.
        return 1;
    }
    public class MyViewHolder extends  RecyclerView.ViewHolder
    {
        XYPlot xyPlot;
        public MyViewHolder(@NonNull View itemView)
        {
            super(itemView);

            xyPlot=itemView.findViewById(R.id.xyplot);

            // toArray with a correctly sized array fills and returns that same array, giving the
            // axis formatter a fixed date lookup.
            String [] mDateArray=new String[dateList.size()];
            final String [] finalMDateArray=dateList.toArray(mDateArray);

            String [] mSpeedArray=new String[speedList.size()];
            String [] finalSpeedArray=speedList.toArray(mSpeedArray);

            Integer[] speedValues = new Integer[speedList.size()];
            for(int j=0;j<speedList.size();j++)
            {
                // Each speed string is parsed as a double and truncated toward zero, so "45.9"
                // becomes 45. A non-numeric entry throws NumberFormatException and the holder is
                // not created.
                speedValues[j]=(int) Double.parseDouble(speedList.get(j));
            }

            // Turn the above array into a XYSeries
            // - Y_VALS_ONLY means use the element index as the x value
            SimpleXYSeries series1 = new SimpleXYSeries(Arrays.asList(speedValues), SimpleXYSeries.ArrayFormat.Y_VALS_ONLY,"");

            // Line and point styling is read from the XML resource rather than set in code.
            final LineAndPointFormatter formatter = new LineAndPointFormatter(context, R.xml.line_point_formatter_with_labels);
            final LineAndPointFormatter formatter2 = new LineAndPointFormatter(context, R.xml.line_point_formatter_with_labels_2);
            // The pattern is 20 units of line followed by 15 units of gap, converted to pixels,
            // starting at phase 0.
            formatter2.getLinePaint().setPathEffect(new DashPathEffect(new float[] {

                    // dash and gap lengths given in DP
                    PixelUtils.dpToPix(20), PixelUtils.dpToPix(15)}, 0));

            // Catmull-Rom smoothing with 10 points per segment, of the centripetal type, curves
            // the line between speed samples.
            formatter.setInterpolationParams(new CatmullRomInterpolator.Params(10, CatmullRomInterpolator.Type.Centripetal));

            formatter2.setInterpolationParams(new CatmullRomInterpolator.Params(10, CatmullRomInterpolator.Type.Centripetal) );

            // Add the new data' series' to the plot.
            xyPlot.addSeries(series1, formatter);

            // Label the bottom axis with the date at each index.
            xyPlot.getGraph().getLineLabelStyle(XYGraphWidget.Edge.BOTTOM).setFormat(new Format() {
                @Override
                public StringBuffer format(Object object, StringBuffer buffer, FieldPosition field) {
                    // Cast the object to a Number
                    Number index = (Number)object;// Convert the index to an integer
                    // Axis values are rounded to the nearest index, so 2.4 is labelled with the
                    // date at index 2. dateList must cover every index the axis labels, or the
                    // array read throws ArrayIndexOutOfBoundsException.
                    int dateIndex = Math.round(index.floatValue());

                    // Append the date to the StringBuffer
                    buffer.append(finalMDateArray[dateIndex]);

                    return buffer;
                }
                @Override
                public Object parseObject(String string, ParsePosition position) {
                    // Labels are only formatted; parsing is not supported, and this returns null.
                    return null;
                }
            });
        }
    }
}
