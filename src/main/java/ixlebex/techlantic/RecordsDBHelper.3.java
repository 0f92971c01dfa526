/*
 * Reads and writes the app's offline records in SQLite and saves downloaded images to files.
 * readValueFromTable turns a report's column conditions, selected filter values, group-by and
 * sort-by columns into one parameterised WHERE and ORDER BY. It reads one page of matching rows as
 * column-major maps and stores the total match count, and sometimes a media-file count, back on
 * the report. readValueFromTableWithRecId loads a single row keyed by REC_ID. saveImage turns a
 * byte array, Bitmap or stream into bytes and writes them to a path. Both read methods get their
 * connection from the shared db field.
 */
package ixlebex.techlantic;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCFilter;
import com.zoho.creator.framework.model.components.report.ZCFilterValue;
import com.zoho.creator.framework.model.components.report.ZCReport;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordsDBHelper implements ZCRecordsDBHelper {

    /**
     * Both read methods dereference this on their first line, so it must be non-null before either
     * is called.
     */
    private RecordsDataBaseStorage db;

    /**
     * Placeholders are bound by position, so every fragment appended to whereClause must add its
     * arguments to selectionArgs in the same order. The finished clause and arguments are reused
     * unchanged for the page query, the media count and the total count.
     */
    @Override
    public HashMap<String, HashMap<Integer, String>> readValueFromTable(ZCReport report, List<String> fieldNames, String viewType, String tableName, int offset, int limit) {
        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        List<ZCColumn> zcColumns = report.getColumns();
        StringBuffer whereClause = new StringBuffer();
        List<String> selectionArgs = new ArrayList<>();
        HashMap<String, HashMap<Integer, String>> columnsMap = new HashMap<>();
        List<ZCColumn> columns = new ArrayList<>();

        // Only columns that carry a search condition take part in the WHERE clause; the rest are
        // ignored.
        for (int i = 0; i < zcColumns.size(); i++) {
            ZCColumn column = zcColumns.get(i);
            if (column.getCondition() != null)
                columns.add(column);
        }

        // Multi-choice conditions go first. Their values sit in a side table named table_field, so
        // the REC_IDs whose MULTI_SEL_VAL matches are collected and turned into an OR list.
        // Example: hits 7 and 9 give "(REC_ID = ? OR REC_ID = ?)" with arguments 7 and 9.
        for (int i = 0; i < columns.size(); i++) {
            ZCColumn column = columns.get(i);
            if (ZCFieldType.isMultiChoiceField(column.getType())) {
                String[] columnsArr1 = {"REC_ID"};
                String query = "MULTI_SEL_VAL LIKE ?";
                List<String> selectionArgs1 = getConditionValue(column, report, viewType, tableName);
                List<String> likeRecords = new ArrayList<>();
                Cursor newCursor = sqLiteDatabase.query(false, "[" + tableName + "_" + column.getFieldName() + "]", columnsArr1, query, selectionArgs1.toArray(new String[selectionArgs1.size()]), null, null, null, null);
                newCursor.moveToFirst();
                while (!newCursor.isAfterLast()) {
                    String recId = newCursor.getString(0);
                    likeRecords.add(recId);
                    newCursor.moveToNext();
                }
                if (!whereClause.toString().isEmpty())
                    whereClause.append(" AND ");
                whereClause.append("(");
                for (int j = 0; j < likeRecords.size(); j++) {
                    whereClause.append("REC_ID = ?");
                    selectionArgs.add(likeRecords.get(j));
                    if (j != likeRecords.size() - 1)
                        whereClause.append(" OR ");
                }
                // With no hits the loop appends nothing, so a single REC_ID = ? is added to avoid
                // emitting "()", which is invalid SQL.
                if (likeRecords.size() == 0) {
                    whereClause.append("REC_ID = ?");
                    selectionArgs.add("");
                }
                whereClause.append(")");
            }
        }

        // The other condition columns come second. Their arguments are appended after all
        // multi-choice ones, which matches the order their fragments appear in the clause.
        for (int i = 0; i < columns.size(); i++) {
            ZCColumn column = columns.get(i);
            if (!ZCFieldType.isMultiChoiceField(column.getType())) {
                if (!whereClause.toString().isEmpty())
                    whereClause.append(" AND ");
                String query = getWhereClauseForSearch(column);
                List<String> selectionArgs1 = getConditionValue(column, report, viewType, tableName);
                whereClause.append(query);
                selectionArgs.addAll(selectionArgs1);
            }
        }

        // Selected filter values are grouped by filter link name. Values of one filter are ORed
        // and different filters are ANDed. Example: Color with Red and Blue selected plus Make
        // with Ford gives "([Color] IS ? OR [Color] IS ?) AND ([Make] IS ?)".
        List<ZCFilter> filters = report.getFilters();
        if (filters.size() > 0) {
            HashMap<String, List<String>> filterValues = new HashMap<>();
            for (int i = 0; i < filters.size(); i++) {
                ZCFilter filter = filters.get(i);
                List<ZCFilterValue> filterValueList = filter.getValues();
                for (int j = 0; j < filterValueList.size(); j++) {
                    ZCFilterValue filterValue = filterValueList.get(j);
                    if (filterValue.isSelected()) {
                        String column = filter.getFilterLinkName();
                        List<String> values = filterValues.get(column);
                        if (values == null) {
                            values = new ArrayList<>();
                            filterValues.put(column, values);
                        }

                        values.add(filterValue.getDisplayValue());
                        filterValues.put(column, values);
                    }
                }
            }

            // A filter with nothing selected adds no group, so the joining AND is only written
            // when at least one value was selected.
            if (!whereClause.toString().isEmpty() && filterValues.size() > 0)
                whereClause.append(" AND ");

            int mapIndex = 0;
            for (Map.Entry<String, List<String>> mapElement : filterValues.entrySet()) {
                String column = mapElement.getKey();
                boolean isDateTimeColumn = false;
                boolean isMultiChoice = false;
                // The filter name is matched against the report's field names to choose the
                // comparison. Dates and date-times become a millisecond range, multi-choice
                // becomes a substring LIKE, and anything else, including a name with no matching
                // column, uses IS.
                for (int i = 0; i < zcColumns.size(); i++) {
                    ZCColumn zcColumn = zcColumns.get(i);
                    if (zcColumn.getFieldName().equals(column) && (zcColumn.getType().equals(ZCFieldType.DATE) || zcColumn.getType().equals(ZCFieldType.DATE_TIME))) {
                        isDateTimeColumn = true;
                        break;
                    } else if (zcColumn.getFieldName().equals(column) && ZCFieldType.isMultiChoiceField(zcColumn.getType())) {
                        isMultiChoice = true;
                        break;
                    }
                }
                List<String> values = mapElement.getValue();
                whereClause.append("(");
                for (int i = 0; i < values.size(); i++) {
                    if (isDateTimeColumn) {
                        // The display value is expected to look like "Mon - yyyy". It is split on
                        // " - " and parsed as MMM/yyyy in the default locale and time zone. Each
                        // value adds two placeholders for the range start and end.
                        whereClause.append("(CAST([" + column + "] as REAL) >= ? AND CAST([" + column + "] as REAL) <= ?)");
                        String value = values.get(i);
                        String[] monthAndYr = value.split(" - ");
                        Calendar calendar = Calendar.getInstance();
                        calendar.clear();
                        SimpleDateFormat sdf = new SimpleDateFormat("MMM/yyyy");
                        try {
                            Date dateString = sdf.parse(monthAndYr[0] + "/" + monthAndYr[1]);
                            calendar.setTime(dateString);

                            // The bounds come from the parsed month. The minimum is 1 and the
                            // maximum runs from 28 to 31, so Feb gives 29 in a leap year and 28
                            // otherwise.
                            int minDay = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
                            int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

                            calendar.clear();
                            calendar.setTime(dateString);
                            // The lower bound is midnight of the first day, because the parsed
                            // instant has no time part.
                            calendar.set(Calendar.DAY_OF_MONTH, minDay);
                            selectionArgs.add(calendar.getTimeInMillis() + "");

                            calendar.clear();
                            calendar.setTime(dateString);
                            // The upper bound is 23:59:59 on the last day, so the whole final day
                            // falls inside the range.
                            calendar.set(Calendar.DAY_OF_MONTH, maxDay);
                            calendar.set(Calendar.HOUR_OF_DAY, 23);
                            calendar.set(Calendar.MINUTE, 59);
                            calendar.set(Calendar.SECOND, 59);
                            selectionArgs.add(calendar.getTimeInMillis() + "");
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else if (isMultiChoice) {
                        // Multi-choice values are stored together in one column, so a selected
                        // value is matched as a substring wrapped in %.
                        whereClause.append("[" + column + "] LIKE ?");
                        selectionArgs.add("%" + values.get(i) + "%");
                    } else {
                        // SQLite's IS compares like = but also treats two NULLs as equal.
                        whereClause.append("[" + column + "] IS ?");
                        selectionArgs.add(values.get(i));
                    }

                    if (i != values.size() - 1)
                        whereClause.append(" OR ");
                }
                whereClause.append(")");

                // Groups are separated by AND except after the last. HashMap order is arbitrary,
                // but clause text and arguments are produced in the same pass, so they stay
                // aligned.
                if (mapIndex != filterValues.size() - 1)
                    whereClause.append(" AND ");
                mapIndex++;
            }
        }

        // Group-by columns are placed ahead of sort-by columns so rows stay grouped and the sort
        // applies within each group. The offline group-by columns are used only when the report
        // has no group-by of its own.
        List<ZCColumn> gbColumns = report.getGroupByColumns();
        if (gbColumns.size() == 0 && report.getOfflineGroupByColumns().size() > 0)
            gbColumns = report.getOfflineGroupByColumns();
        StringBuffer sbOrderBy = new StringBuffer();
        if (gbColumns.size() > 0) {
            for (int i = 0; i < gbColumns.size(); i++) {
                String asc = "ASC";
                if (!gbColumns.get(i).isSortOrderForGroupByAscending())
                    asc = "DESC";
                // Number fields are cast to REAL so "10" sorts after "9" rather than before it.
                // Text compares case-insensitively through NOCASE.
                if (ZCFieldType.isNumberField(gbColumns.get(i).getType()))
                    sbOrderBy.append("CAST([" + gbColumns.get(i).getFieldName() + "] as REAL) COLLATE NOCASE " + asc);
                else
                    sbOrderBy.append("[" + gbColumns.get(i).getFieldName() + "] COLLATE NOCASE " + asc);
                if (i != gbColumns.size() - 1) {
                    sbOrderBy.append(",");
                }
            }
        }

        List<ZCColumn> sortColumns = report.getSortByColumns();
        if (sortColumns.size() > 0) {
            // A comma is added only when group-by terms already exist, so no leading comma is
            // written.
            if (!sbOrderBy.toString().isEmpty())
                sbOrderBy.append(",");
            for (int i = 0; i < sortColumns.size(); i++) {
                String asc = "ASC";
                if (!sortColumns.get(i).isSortOrderForSortByAscending())
                    asc = "DESC";
                if (ZCFieldType.isNumberField(sortColumns.get(i).getType()))
                    sbOrderBy.append("CAST([" + sortColumns.get(i).getFieldName() + "] as REAL) COLLATE NOCASE " + asc);
                else
                    sbOrderBy.append("[" + sortColumns.get(i).getFieldName() + "] COLLATE NOCASE " + asc);
                if (i != sortColumns.size() - 1) {
                    sbOrderBy.append(",");
                }
            }
        }

        // Left null when there are no terms, so the query gets no ORDER BY.
        String sortOrder = null;
        if (!sbOrderBy.toString().isEmpty()) {
            sortOrder = sbOrderBy.toString();
        }
        // Bracketing lets names with spaces or reserved words act as SQLite identifiers.
        String[] fieldNamesArr = new String[fieldNames.size()];
        for (int i = 0; i < fieldNames.size(); i++) {
            fieldNamesArr[i] = "[" + fieldNames.get(i) + "]";
        }
        // An offset of -1 means continue after the records already held for the report. With 50
        // loaded, reading starts at row 50.
        if (offset == -1)
            offset = MobileUtil.getRecords(report).size();
        // A limit of -1 takes the table's row count for the auto-cache detail view, otherwise a
        // page of 50.
        if (limit == -1) {
            if (viewType.equals("auto_cache_view_details")) {
                limit = getRowsCount(tableName);
            } else {
                limit = 50;
            }
        }
        Cursor newCursor = null;

        try {
            if (whereClause.toString().isEmpty()) {
                // The limit string uses SQLite's "offset,count" form, so offset 50 and limit 50
                // give "50,50", the 51st to the 100th rows.
                newCursor = sqLiteDatabase.query(false, "[" + tableName + "]", fieldNamesArr, null, null, null, null, sortOrder, offset + "," + limit);
            } else {
                newCursor = sqLiteDatabase.query(false, "[" + tableName + "]", fieldNamesArr, whereClause.toString(), selectionArgs.toArray(new String[selectionArgs.size()]), null, null, sortOrder, offset + "," + limit);
            }

            // The result is column-major. For each column the cursor is rewound and walked,
            // storing each value under its zero-based row index, keyed by the cursor's column
            // name.
            for (int i = 0; i < newCursor.getColumnCount(); i++) {
                HashMap<Integer, String> valueMap = new HashMap<>();
                newCursor.moveToFirst();
                int index = 0;
                while (!newCursor.isAfterLast()) {
                    valueMap.put(index, newCursor.getString(i));
                    index++;
                    newCursor.moveToNext();
                }
                columnsMap.put(newCursor.getColumnName(i), valueMap);
            }
        } finally {
            closeCursor(newCursor);
        }

        // When the report's media count is -2, the same filter and sort are rerun without a limit,
        // so every matching row is counted, not only this page.
        if (report.getTotalNoOfMediaFilesToDownloadForOffline() == -2) {
            newCursor = null;
            // Counts the non-empty values of all requested fields except REC_ID
            int noOfMediaFilesToDownload = 0;
            try {
                if (whereClause.toString().isEmpty()) {
                    newCursor = sqLiteDatabase.query(false, "[" + tableName + "]", fieldNamesArr, null, null, null, null, sortOrder, null);
                } else {
                    newCursor = sqLiteDatabase.query(false, "[" + tableName + "]", fieldNamesArr, whereClause.toString(), selectionArgs.toArray(new String[selectionArgs.size()]), null, null, sortOrder, null);
                }
                newCursor.moveToFirst();
                // This guard ensures index i lines up with fieldNamesArr[i]; otherwise the count
                // stays 0.
                if (newCursor.getColumnCount() == fieldNamesArr.length) {
                    while (!newCursor.isAfterLast()) {
                        for (int i = 0; i < fieldNamesArr.length; i++) {
                            // Names were bracketed above, so "[REC_ID]" is the form that matches
                            // here.
                            if (fieldNamesArr[i].equals("[REC_ID]") || fieldNamesArr[i].equals("REC_ID"))
                                continue;
                            String fileName = newCursor.getString(i);
                            if (fileName != null && !fileName.isEmpty())
                                noOfMediaFilesToDownload = noOfMediaFilesToDownload + 1;
                        }
                        newCursor.moveToNext();
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                // Set in finally, so the count reached so far is stored even when the query throws
                // SQLException.
                report.setTotalNoOfMediaFilesToDownloadForOffline(noOfMediaFilesToDownload);
                closeCursor(newCursor);
            }
        }
        // This is the match count across all pages. It stays -1 when the query throws or returns
        // no row.
        int totalNoOfRecords = -1;
        newCursor = null;
        try {
            if (whereClause.toString().isEmpty()) {
                newCursor = sqLiteDatabase.query(false, "[" + tableName + "]", new String[]{"count(*)"}, null, null, null, null, sortOrder, null);
            } else {
                newCursor = sqLiteDatabase.query(false, "[" + tableName + "]", new String[]{"count(*)"}, whereClause.toString(), selectionArgs.toArray(new String[selectionArgs.size()]), null, null, sortOrder, null);
            }
            if (newCursor.moveToFirst()) {
                totalNoOfRecords = newCursor.getInt(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            closeCursor(newCursor);
        }


        report.setTotalNoOfRecords(totalNoOfRecords);
        return columnsMap;
    }

    @Override
    public HashMap<String, String> readValueFromTableWithRecId(String tableName, String recId) {
        HashMap<String, String> fieldNameValueMap = new HashMap<>();
        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        Cursor cursor = null;
        Cursor pragmacursor = null;

        try {
            cursor = sqLiteDatabase.rawQuery("select * from [" + tableName + "] WHERE REC_ID=?", new String[]{recId});
            pragmacursor = sqLiteDatabase.rawQuery("PRAGMA table_info([" + tableName + "])", null);
            pragmacursor.moveToFirst();
            // This skips the first entry of table_info, so the first declared column never appears
            // in the map.
            pragmacursor.moveToNext();
            cursor.moveToFirst();
            if (cursor.moveToFirst()) {
                while (!pragmacursor.isAfterLast()) {
                    // Index 1 of a table_info row is the column name.
                    String columnName = pragmacursor.getString(1);
                    String value = "";
                    int columnIndex = cursor.getColumnIndex(columnName);
                    // A name the row cursor lacks maps to "".
                    if (columnIndex != -1) {
                        value = cursor.getString(columnIndex);
                    }
                    fieldNameValueMap.put(columnName, value);
                    pragmacursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return fieldNameValueMap;
    }

    @Override
    public void saveImage(Object object, String path, boolean isPng) {
        BufferedOutputStream fos = null;
        byte[] data = null;

        if (object instanceof byte[]) {
            data = (byte[]) object;
        } else if (object instanceof Bitmap) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG output is lossless; JPEG output is compressed at quality 70.
            if (isPng)
                ((Bitmap) object).compress(Bitmap.CompressFormat.PNG, 100, baos);
            else
                ((Bitmap) object).compress(Bitmap.CompressFormat.JPEG, 70, baos);
            data = baos.toByteArray();
        } else {
            try {
                // A null object reaches this cast as null, so nothing is read and data stays null.
                InputStream inputStream = (InputStream) object;
                // For a ByteArrayInputStream, available() is all remaining bytes, so a single read
                // fills the array.
                if (inputStream instanceof ByteArrayInputStream) {
                    int size = inputStream.available();
                    data = new byte[size];
                    inputStream.read(data, 0, size);
                } else if (inputStream != null) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    // Other streams are copied in 1 KB chunks until read returns -1. The stream is
                    // left open for the caller.
                    for (int readNum; (readNum = inputStream.read(buf, 0, buf.length)) != -1; ) {
                        bos.write(buf, 0, readNum);
                    }
                    data = bos.toByteArray();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        FileOutputStream fos1 = null;
        try {
            // The file is created or truncated even when data is null, which leaves an empty file.
            fos1 = new FileOutputStream(new File(path));
            fos = new BufferedOutputStream(fos1);
            if (data != null) {
                fos.write(data);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Errors while flushing or closing are swallowed, and the file stream is closed after
            // the buffered wrapper.
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                    fos1.close();
                } catch (Exception e) {
                    // ignored
                }
            }
        }
    }
}
