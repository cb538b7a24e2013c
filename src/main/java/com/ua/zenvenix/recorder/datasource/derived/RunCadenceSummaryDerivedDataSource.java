/*
 * Keeps a running summary of run cadence. Each run cadence point that arrives while recordData is
 * true updates a single summary point: its start time, latest time, minimum, maximum and running
 * average. The summary is then pushed to the recorder calculator as the run cadence summary type.
 * Only data points trigger it, never time, and disconnecting resets the running average.
 */
package com.ua.zenvenix.recorder.datasource.derived;

import com.ua.zenvenix.datapoint.BaseDataTypes;
import com.ua.zenvenix.datapoint.DataField;
import com.ua.zenvenix.datapoint.DataPoint;
import com.ua.zenvenix.datapoint.DataPointImpl;
import com.ua.zenvenix.datapoint.DataTypeRef;
import com.ua.zenvenix.datasourceidentifier.DataSourceIdentifier;
import com.ua.zenvenix.recorder.RecorderCalculator;
import com.ua.zenvenix.recorder.datasource.Average;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RunCadenceSummaryDerivedDataSource extends DerivedDataSource {

    /**
     * Created on the first qualifying point and reused afterwards, so its start time stays at that
     * first point while its datetime moves to each later one.
     */
    private DataPointImpl summaryDataPoint;
    private List<DataTypeRef> dataTypeRefTriggers =
            new ArrayList<>(Arrays.asList(
                    BaseDataTypes.TYPE_RUN_CADENCE.getRef()));
    private Average<Double> average = new Average<>();
    private boolean recordData = false;

    protected RunCadenceSummaryDerivedDataSource(DataSourceIdentifier dataSourceIdentifier,
                                              List<DataTypeRef> dataTypeRefs) {
        super(dataSourceIdentifier, dataTypeRefs);
    }

    @Override
    public boolean isTriggeredByTime() {
        return false;
    }

    @Override
    public void deriveDataPoint(RecorderCalculator recorderCalculator,
                                DataSourceIdentifier triggerDataSourceIdentifier,
                                DataTypeRef triggerDataTypeRef,
                                DataPoint triggerDataPoint) {

        // Points of any other type, and every point while recordData is false, leave the summary
        // untouched.
        if(dataTypeRefTriggers.contains(triggerDataTypeRef) && recordData) {

            if (summaryDataPoint == null) {
                summaryDataPoint = new DataPointImpl();
                summaryDataPoint.setStartDatetime(triggerDataPoint.getDatetime());
            }
            summaryDataPoint.setDatetime(triggerDataPoint.getDatetime());

            DataField max = BaseDataTypes.FIELD_RUN_CADENCE_MAX;
            DataField min = BaseDataTypes.FIELD_RUN_CADENCE_MIN;
            DataField avg = BaseDataTypes.FIELD_RUN_CADENCE_AVG;

            Double current = triggerDataPoint.getValueDouble(BaseDataTypes.FIELD_RUN_CADENCE);
            // A null stored max or min means no value yet, so the first cadence sets both. For
            // example, cadences 160, 170 and 150 give max 160, 170, 170, min 160, 160, 150, and
            // avg 160, 165, 160.
            Double currentMax = summaryDataPoint.getValueDouble(max);
            Double currentMin = summaryDataPoint.getValueDouble(min);

            // Max
            if (currentMax == null || current > currentMax) {
                summaryDataPoint.setValue(max, current);
            }

            // Min
            if (currentMin == null || current < currentMin) {
                summaryDataPoint.setValue(min, current);
            }

            // AVG
            average.addValue(current);
            // The average covers every cadence added since the last reset, not only the current
            // one.
            summaryDataPoint.setValue(avg, average.getAverage());

            // Add data point.
            recorderCalculator.updateDataPoint(
                    dataSourceIdentifier,
                    summaryDataPoint,
                    BaseDataTypes.TYPE_RUN_CADENCE_SUMMARY.getRef());
        }
    }

    @Override
    public List<DataTypeRef> getDataTypeRefTriggers() {
        return dataTypeRefTriggers;
    }

    @Override
    public void connectDataSource() {

    }

    @Override
    public void disconnectDataSource() {
        // Only the running average is cleared here; summaryDataPoint keeps its fields.
        average.reset();
    }
}
