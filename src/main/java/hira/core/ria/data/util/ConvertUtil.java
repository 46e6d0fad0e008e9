/*
 * Converts between plain Java objects, maps and table data. VOs and maps become rows of a DataSet
 * or of the project's IDataset, the first row of a DataSet is copied back into a VO, and lists of
 * maps are written to or read from .xls or CSV. VO conversion starts from getFieldListOfClass,
 * which gives field names from the class and its superclasses. Each name is then turned into a
 * getX/isX or setX method name and called by reflection. Map and VO list conversions take their
 * columns from the first element only, so later elements are expected to carry the same keys or
 * fields. All methods are static and keep no state.
 */
package hira.core.ria.data.util;

import com.tobesoft.xplatform.data.DataSet;
import com.tobesoft.xplatform.data.DataSetList;

import hira.core.ria.data.Dataset;
import hira.core.ria.data.DatasetHeader;
import hira.core.ria.data.IDataset;
import hira.core.ria.data.IRow;
import hira.core.ria.support.XDataException;
import hira.core.util.Base64;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * DataSetList와 VO 사이의 자동 데이터타입 변환 및 mapping 등을 위한 유틸리티 메소드 이다.
 * 
 */
public class ConvertUtil {

    /**
     * VO 객체를 dataset 리스트에 추가한다. 멤버필드는 Column으로 속성값은 Row로 만들어진다. 한개
     * row만 있다.
     * 
     * @param xDatasetList
     * @param vo
     * @param datasetName
     * @throws Exception
     */
    public static void addVo2DatasetList(DataSetList xDatasetList, Object vo,
            String datasetName) throws Exception {
        // A null vo adds nothing to the list; otherwise one DataSet holding a single row is added.
        if (vo != null) {
            // A null or empty name falls back to the VO's simple class name, e.g. a UserVO
            // instance yields a dataset named "UserVO".
            if (StringUtils.isEmpty(datasetName)) {
                datasetName = vo.getClass().getSimpleName();
            }
            DataSet xDataset = new DataSet(datasetName);

            Class cls = vo.getClass();
            // Field names come from the class and each superclass below Object, own fields first.
            // serialVersionUID is skipped both here and in the value pass, so columns and values
            // line up by name.
            List fieldList = getFieldListOfClass(cls);

            for (int i = 0; i < fieldList.size(); i++) {
                String memberName = (String) fieldList.get(i);
                if (!"serialVersionUID".equals(memberName)) {
                    // The field's type is looked up on the class, then its parent, then its
                    // grandparent, because getDeclaredField only sees fields declared directly on
                    // the one class it is called on.
                    Class type = null;
                    try {
                        // 1. 자기 필드인지
                        type = cls.getDeclaredField(memberName).getType();
                    } catch (NoSuchFieldException e) {
                        try {
                            // 2. 부모 클래스필드인지
                            type = cls.getSuperclass().getDeclaredField(
                                    memberName).getType();
                        } catch (NoSuchFieldException ne) {
                            // 3. 조부모 클래스필드인지
                            type = cls.getSuperclass().getSuperclass()
                                    .getDeclaredField(memberName).getType();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // 멤버 필드 타입에 따라 컬럼 타입을 정한다.
                    if (type.equals(String.class)) {
                        // The column type code follows the field type: String and any unlisted
                        // type get 2, int and long get 3, float and double get 6, boolean gets 4
                        // and Date gets 11. Every column is given size 255.
                        xDataset.addColumn((String) fieldList.get(i),
                                2, 255);
                    } else if (type.equals(int.class)) {
                        xDataset.addColumn((String) fieldList.get(i),
                                3, 255);
                    } else if (type.equals(long.class)) {
                        xDataset.addColumn((String) fieldList.get(i),
                                3, 255);
                    } else if (type.equals(float.class)) {
                        xDataset.addColumn((String) fieldList.get(i),
                                6, 255);
                    } else if (type.equals(double.class)) {
                        xDataset.addColumn((String) fieldList.get(i),
                                6, 255);
                    } else if (type.equals(boolean.class)) {
                        xDataset.addColumn((String) fieldList.get(i),
                                4, 255);
                    } else if (type.equals(Date.class)) {
                        xDataset.addColumn((String) fieldList.get(i),
                                11, 255);
                    } else {
                        // 그 외의 타입은 exception 발생을 막기 위해 String 컬럼으로 처리한다.
                        xDataset.addColumn((String) fieldList.get(i),
                                2, 255);
                    }
                }
            }
            // A single row is created, and every value of this VO goes into it, addressed by
            // column name, which equals the field name.
            int row = xDataset.newRow();
            for (int i = 0; i < fieldList.size(); i++) {
                if (!"serialVersionUID".equals(fieldList.get(i))) {
                    Method m = null;
                    try {
                        String memberName = (String) fieldList.get(i);
                        // The getter name is "get" plus the field name with its first letter
                        // upper-cased, e.g. field "userName" gives getUserName. If that is absent,
                        // isUserName is tried.
                        String methodeName = "get"
                                + memberName.substring(0, 1).toUpperCase()
                                + memberName.substring(1, memberName.length());
                        try {
                            m = cls.getMethod(methodeName, null);
                        } catch (NoSuchMethodException e) {
                            // for boolean type value
                            methodeName = "is"
                                    + memberName.substring(0, 1).toUpperCase()
                                    + memberName.substring(1,
                                            memberName.length());
                            try {
                                m = cls.getMethod(methodeName, null);
                            } catch (NoSuchMethodException ex) {
                                // With neither getter present, the column for this field stays
                                // without a value and the loop moves to the next field.
                                continue;
                            }
                        }

                        try {
                            // Failures while invoking the getter or storing its value are
                            // swallowed, which leaves the cell unset. Exceptions raised elsewhere
                            // in this step are rethrown as XDataException.
                            Object ret = m.invoke(vo, null);
                            // 멤버 필드명과 컬럼명이 동일하므로 Column의 Name으로 처리한다.
                            xDataset.set(row, memberName, ret);
                        } catch (Exception e) {
                        }
                    } catch (Exception e) {
                        throw new XDataException(
                                "cannot convert VO object to Dataset");
                    }
                }
            }

            // The dataset is appended only after all its columns and its row are filled.
            xDatasetList.add(xDataset);
        }
    }

    /**
     * VO 객체를 dataset 리스트에 추가한다. 멤버필드는 Column으로, 속성값은 Row로 만들어진다. 한개 row만 있다.
     * 
     * @param miDatasetList
     * @param vo
     * @throws Exception
     */
    public static void addVo2DatasetList(DataSetList miDatasetList, Object vo)
            throws Exception {
        // Passes a null name, so the dataset is named after the VO's simple class name.
        addVo2DatasetList(miDatasetList, vo, null);
    }

    /**
     * Turns each map of the list into one row of a new DataSet named datasetId and adds that
     * dataset to xDatasetList. A null list adds nothing, while an empty list adds a dataset with
     * no columns or rows.
     */
    public static void addMap2DatasetList(DataSetList xDatasetList, List list,
            String datasetId) {
        if (list != null) {
            DataSet dataset = new DataSet(datasetId);
            Iterator<Map> iterator = list.iterator();
            boolean isFirst = true;
            while (iterator.hasNext()) {
                Map<String, Object> record = iterator.next();
                Iterator<String> si = record.keySet().iterator();
                // Make dataset-header from map key-field
                if (isFirst) {
                    // Columns are built once, from the first map's keys in its iteration order,
                    // all as type 2 with size 255.
                    while (si.hasNext()) {
                        String key = si.next();
                        dataset.addColumn(key, 2, 255);
                    }
                    isFirst = false;
                }
                // Make dataset-body from map values
                int row = dataset.newRow();
                // Values are set by key name, so each lands in the column created for that key,
                // whatever this map's iteration order.
                Iterator<String> si2 = record.keySet().iterator();
                while (si2.hasNext()) {
                    String key = si2.next();
                    Object value = record.get(key);
                    dataset.set(row, key, value);
                }
            }
            xDatasetList.add(dataset);
        }
    }

    /**
     * 맵을 데이터셋으로 변환한다.
     * 
     * @param datasetName
     * @param map
     * @return
     */
    public static IDataset map2Dataset(String datasetName,
            Map<String, ? extends Object> map) {
        // A null map yields null rather than an empty dataset.
        if (null == map) {
            return null;
        }
        IDataset dataset = new Dataset(datasetName);

        // One header per key, then a single row holds all the values.
        for (String key : map.keySet()) {
            dataset.addHeader(new DatasetHeader(key));
        }

        Base64 base64 = new Base64();
        IRow row = dataset.newRow();

        for (String key : map.keySet()) {

            String value = "";

            // Null values become "", byte arrays are Base64-encoded, and any other value is stored
            // as its toString text, e.g. {"id": 7, "memo": null} gives "7" and "".
            if (null != map.get(key)) {
                // The byte-array test compares the simple class name, which is "byte[]" only for
                // primitive byte arrays.
                if ("byte[]".equals(map.get(key).getClass().getSimpleName())) {
                    value = base64.encode((byte[]) map.get(key));
                } else {
                    value = map.get(key).toString();
                }
            }

            row.set(key, value);
        }

        dataset.addRow(row);

        return dataset;
    }

    /**
     * Collection<Map>객체를 데이터셋으로 변환한다.
     * 
     * @param datasetName
     * @param list
     * @return
     */
    @SuppressWarnings("rawtypes")
    public static IDataset mapList2Dataset(String datasetName,
            List<? extends Map<String, ? extends Object>> list) {
        // Headers come from the first map's keys. Each map then becomes one row, with values
        // converted as in map2Dataset: null to "", byte[] to Base64, anything else to its toString
        // text. An empty list returns a named dataset with no headers and no rows.
        IDataset dataset = new Dataset(datasetName);
        boolean isFirstList = true;

        for (Map<String, ? extends Object> map : list) {
            if (isFirstList) {
                for (String header : map.keySet()) {
                    dataset.addHeader(new DatasetHeader(header));
                }
                isFirstList = false;
            }
            Base64 base64 = new Base64();
            IRow row = dataset.newRow();

            for (String key : map.keySet()) {

                String value = "";

                if (null != map.get(key)) {
                    if ("byte[]".equals(map.get(key).getClass()
                            .getSimpleName())) {
                        value = base64.encode((byte[]) map.get(key));
                    } else {
                        value = map.get(key).toString();
                    }
                }

                row.set(key, value);
            }

            // Each row is added only after all of its keys are set.
            dataset.addRow(row);
        }

        return dataset;
    }

    /**
     * VO객체의 배열을 IDataset 객체로 변환시켜준다.
     * 
     * @param datasetName
     * @param voArray
     * @return
     */
    @SuppressWarnings("rawtypes")
    public static IDataset voArray2Dataset(String datasetName, Object[] voArray) {
        // A null array returns an empty named dataset. Otherwise headers come from the first VO's
        // fields minus serialVersionUID, and each VO becomes one row.
        IDataset hDataset = new Dataset(datasetName);

        if (voArray != null) {
            int vaSize = voArray.length;

            boolean isFirst = true;

            for (int i = 0; i < vaSize; i++) {
                Object aVO = voArray[i];
                // The class is read for each element, so getters are looked up on each VO's own
                // runtime class.
                Class cls = aVO.getClass();

                List fieldList = getFieldListOfClass(cls);

                int fieldSize = fieldList.size();

                // 첫 VO의 필드로 헤더를 만든다.
                if (isFirst) {
                    for (int j = 0; j < fieldSize; j++) {
                        if (!"serialVersionUID".equals(fieldList.get(j))) {
                            hDataset.addHeader(new DatasetHeader(
                                    (String) fieldList.get(j)));
                        }
                    }

                    isFirst = false;
                }

                IRow row = hDataset.newRow();

                // 해당 row에 대한 처리

                for (int j = 0; j < fieldSize; j++) {
                    if (!"serialVersionUID".equals(fieldList.get(j))) {
                        Method m = null;
                        try {
                            String memberName = (String) fieldList.get(j);
                            // Getter lookup uses the same get/is naming as addVo2DatasetList, e.g.
                            // field "active" tries getActive and then isActive.
                            String methodeName = "get"
                                    + memberName.substring(0, 1).toUpperCase()
                                    + memberName.substring(1,
                                            memberName.length());
                            try {
                                m = cls.getMethod(methodeName, null);
                            } catch (NoSuchMethodException e) {
                                // for boolean type value
                                methodeName = "is"
                                        + memberName.substring(0, 1)
                                                .toUpperCase()
                                        + memberName.substring(1,
                                                memberName.length());
                                m = cls.getMethod(methodeName, null);
                            }

                            // Values are stored as their toString text. Any exception for a field
                            // is printed and that field skipped, so conversion continues with the
                            // remaining fields and VOs.
                            Object value = m.invoke(aVO, null);

                            row.set((String) fieldList.get(j), value
                                    .toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                hDataset.addRow(row);
            }
        }
        return hDataset;
    }

    public static IDataset voList2Dataset(String datasetName, List voVector) {
        // Copies the list into an array and reuses voArray2Dataset, so both give the same dataset
        // for the same elements in the same order.
        return voArray2Dataset(datasetName, voVector.toArray());
    }

    /**
     * 클래스의 필드의 이름을 문자열리스트 형태로 돌려준다. 먼저 자기 클래스 필드에 대해서 처리하고. 부모 클래스에 대해
     * Object클래스가 부모로 나올때까지 반복 처리한다.
     * 
     * @param cls
     * @return
     */
    @SuppressWarnings("unchecked")
    public static List getFieldListOfClass(Class cls) {
        // Names are kept in declaration order per class, own class first, then each ancestor up to
        // but not including Object.
        List fieldList = new LinkedList();
        // getDeclaredFields includes private and static fields, so constants and serialVersionUID
        // appear too. Callers filter out serialVersionUID only.
        Field[] field = cls.getDeclaredFields();

        for (int i = 0; i < field.length; i++) {
            fieldList.add(field[i].getName());
        }

        Class superClass = cls.getSuperclass();

        // The walk stops when the superclass is Object, compared by name. For C extends B extends
        // A, the list is C's fields, then B's, then A's.
        while (!superClass.getName().equals("java.lang.Object")) {
            Field[] moreFields = superClass.getDeclaredFields();
            for (int i = 0; i < moreFields.length; i++) {
                fieldList.add(moreFields[i].getName());
            }
            superClass = superClass.getSuperclass();
        }

        return fieldList;
    }

    /**
     * XPF 데이터셋의 첫 row 정보를 vo 객체로 채워넣는다.
     * 컬럼명에 맞는 setter가 있는 필드만을 대상으로 한다.
     * 
     * @param ds
     * @param vo
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    public static void populateXPFDataSet(DataSet ds, Object vo)
            throws InstantiationException, IllegalAccessException,
            InvocationTargetException {
        // Only row 0 of ds is read. Each column name maps to a setter "set" plus the capitalised
        // name, e.g. column "userId" gives setUserId.
        Class cls = vo.getClass();

        for (int i = 0; i < ds.getColumnCount(); i++) {
            String memberName = ds.getColumn(i).getName();
            int dataType = ds.getColumn(i).getDataType();
            Object value = null;

            // 멤버의 첫글자를 대문자로 바꾸고 set를 이어주어서 set+ColumnName에 맞는 Method를 뽑아낸다.
            String methodeName = "set"
                    + memberName.substring(0, 1).toUpperCase()
                    + memberName.substring(1, memberName.length());

            Method m = null;
            try {
                // The column's data type code picks both the DataSet getter used to read the value
                // and the parameter type of the setter.
                if (2 == dataType) {
                    value = ds.getString(0, i);
                    m = cls.getMethod(methodeName, String.class);
                } else if (3 == dataType) {
                    value = ds.getInt(0, i);

                    // int setter가 없으면 long setter를 찾는다.
                    try {
                        // Method.invoke widens a boxed Integer to long, so the int value can go to
                        // a long setter unchanged.
                        m = cls.getMethod(methodeName, int.class);
                    } catch (NoSuchMethodException e) {
                        m = cls.getMethod(methodeName, long.class);
                    }
                } else if (4 == dataType) {
                    value = ds.getBoolean(0, i);
                    m = cls.getMethod(methodeName, boolean.class);
                } else if (5 == dataType) {
                    value = ds.getLong(0, i);
                    try {
                        m = cls.getMethod(methodeName, long.class);
                    } catch (NoSuchMethodException e) {
                        // invoke does not narrow a Long to int, so the value is read again as int
                        // before the int setter is tried.
                        value = ds.getInt(0, i);
                        m = cls.getMethod(methodeName, int.class);
                    }
                } else if (6 == dataType) {
                    value = ds.getFloat(0, i);
                    try {
                        m = cls.getMethod(methodeName, float.class);
                    } catch (NoSuchMethodException e) {
                        // A boxed Float widens to double on invoke, so the float value is passed
                        // unchanged.
                        m = cls.getMethod(methodeName, double.class);
                    }
                } else if (7 == dataType) {
                    value = ds.getDouble(0, i);
                    try {
                        m = cls.getMethod(methodeName, double.class);
                    } catch (NoSuchMethodException e) {
                        // Double to float is a narrowing step that invoke does not perform, so the
                        // value is re-read as float.
                        value = ds.getFloat(0, i);
                        m = cls.getMethod(methodeName, float.class);
                    }
                } else if (8 == dataType) {
                    value = ds.getLong(0, i);
                    m = cls.getMethod(methodeName, long.class);
                } else if (9 == dataType) { // date temp
                    // Codes 9, 10 and 11 are all read with getDateTime and need a setter taking
                    // java.util.Date.
                    value = ds.getDateTime(0, i);
                    m = cls.getMethod(methodeName, Date.class);
                } else if (10 == dataType) { // date temp
                    value = ds.getDateTime(0, i);
                    m = cls.getMethod(methodeName, Date.class);
                } else if (11 == dataType) { // date temp
                    value = ds.getDateTime(0, i);
                    m = cls.getMethod(methodeName, Date.class);
                } else {
                    // Any other code is read as a String and needs a String setter.
                    value = ds.getString(0, i);
                    m = cls.getMethod(methodeName, String.class);
                }
                // Exceptions thrown inside the setter propagate as InvocationTargetException.
                m.invoke(vo, value);
            } catch (NoSuchMethodException e) {
                // A missing setter only prints a trace and skips this column; the remaining
                // columns are still copied.
                e.printStackTrace();
            }
        }
    }

    /**
     * Map-array를 가지고 엑셀을 만들어 준다.
     * 
     * @param list
     * @param file
     */
    @SuppressWarnings("rawtypes")
    public static void mapList2Excel(List<Map> list, File file, String sheetName)
            throws IOException {
        // Opens the file for writing, delegates, and closes the stream in finally even when
        // writing fails.
        FileOutputStream output = new FileOutputStream(file);
        try {
            mapList2Excel(list, output, sheetName);
        } finally {
            output.close();
        }
    }

    /**
     * Map-array를 가지고 엑셀을 만들어 준다. Map-array의 첫 번째 Map에 있는 key의 갯수만큼 Cell을
     * 생산한다.
     * 
     * @param list
     * @param output
     */
    @SuppressWarnings("rawtypes")
    public static void mapList2Excel(List<Map> list, OutputStream output,
            String sheetName) throws IOException {
        // HSSFWorkbook produces the binary .xls format.
        Workbook wb = new HSSFWorkbook();
        wb.getCreationHelper();
        Sheet sheet = wb.createSheet(sheetName);
        Row aRow = null;
        Cell cell = null;

        // The first map's keys fix the column order for every row; later maps are read through
        // those same keys.
        int lastRow = list.size();

        Map<String, String> rowMap = null;

        Set<String> keys = null;
        Iterator<String> keysIter = null;

        String key = null;

        int position = 0;

        boolean isFirst = true;

        for (int row = 0; row < lastRow; row++) {
            aRow = null;
            rowMap = list.get(row);

            if (isFirst) {
                keys = rowMap.keySet();
            }

            keysIter = keys.iterator();

            position = 0;

            if (isFirst) {
                isFirst = false;

                aRow = sheet.createRow(0);

                while (keysIter.hasNext()) {
                    key = keysIter.next();

                    cell = aRow.createCell(position);
                    cell.setCellValue(key);

                    position++;
                }

                // 헤더를 쓴 뒤 같은 Map을 데이터 row로 다시 처리한다.
                row--;
            } else {
                // Data rows sit one below the header. After row-- the first map is reprocessed
                // with row 0, so list index i goes to sheet row i+1. Two maps give the header in
                // row 0 and data in rows 1 and 2.
                aRow = sheet.createRow(row + 1);
                while (keysIter.hasNext()) {
                    key = keysIter.next();

                    cell = aRow.createCell(position);
                    cell.setCellValue(rowMap.get(key));

                    position++;
                }
            }
        }

        // The workbook is written, but the stream is left open; the File overload closes its own
        // stream.
        wb.write(output);
    }

    /**
     * Map-array를 가지고 CSV로 만들어 준다.
     * 
     * @param list
     * @param file
     * @param lineSeperator
     */
    @SuppressWarnings("rawtypes")
    public static void mapList2Csv(List<Map> list, File file,
            String lineSeperator) throws IOException {
        // Same open, delegate and close-in-finally pattern as the File overload of mapList2Excel.
        FileOutputStream output = new FileOutputStream(file);
        try {
            mapList2Csv(list, output, lineSeperator);
        } finally {
            output.close();
        }
    }

    /**
     * Map-array를 가지고 CSV로 만들어 준다. Map-array의 첫 번째 Map에 있는 key의 갯수만큼 필드를
     * 생산한다.
     * 
     * @param list
     * @param output
     * @param lineSeperator
     */
    @SuppressWarnings("rawtypes")
    public static void mapList2Csv(List<Map> list, OutputStream output,
            String lineSeperator) throws IOException {
        // OutputStreamWriter without a charset argument encodes with the platform default charset.
        BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(output));

        int lastRow = list.size();

        Map<String, String> rowMap = null;

        Set<String> keys = null;
        Iterator<String> keysIter = null;

        String key = null;

        boolean isFirst = true;

        for (int row = 0; row < lastRow; row++) {
            rowMap = list.get(row);

            if (isFirst) {
                keys = rowMap.keySet();
            }

            keysIter = keys.iterator();

            if (isFirst) {
                isFirst = false;
                while (keysIter.hasNext()) {
                    key = keysIter.next();

                    // Fields are joined by a comma and a space, with nothing after the last one,
                    // e.g. keys id and name give "id, name" followed by lineSeperator.
                    if (keysIter.hasNext()) {
                        bw.write(key + ", ");
                    } else {
                        bw.write(key);
                    }
                }

                // As in mapList2Excel, row-- makes the loop revisit the first map, which is then
                // written as the first data line.
                row--;

                // line의 끝을 표시
                bw.write(lineSeperator);
            } else {
                while (keysIter.hasNext()) {
                    key = keysIter.next();

                    if (keysIter.hasNext()) {
                        // Values are neither quoted nor escaped, and a null value is written as
                        // the text "null" by both the concatenation and String.valueOf.
                        bw.write(rowMap.get(key) + ", ");
                    } else {
                        bw.write(String.valueOf(rowMap.get(key)));
                    }
                }

                // line의 끝을 표시
                bw.write(lineSeperator);
            }
        }

        // Flushes so the buffered text reaches output; the stream itself is not closed here.
        bw.flush();
    }

    /**
     * 엑셀로 Map-array를 만들어 낸다.
     * 
     * @param input
     * @return
     * @throws IOException
     * @throws InvalidFormatException
     * @throws FileNotFoundException
     */
    public static List<Map<String, String>> excel2MapList(InputStream input)
            throws IOException, InvalidFormatException, FileNotFoundException {
        // WorkbookFactory detects the format from the content, so both .xls and .xlsx input are
        // read. The caller keeps ownership of the stream.
        Workbook excel = WorkbookFactory.create(input);

        return excel2MapList(excel);
    }

    /**
     * 엑셀로부터 Map-array를 만들어 낸다.
     * 
     * @param file
     * @return
     * @throws IOException
     * @throws InvalidFormatException
     * @throws FileNotFoundException
     */
    public static List<Map<String, String>> excel2MapList(File file)
            throws IOException, InvalidFormatException, FileNotFoundException {

        // The file stream is closed in finally once the workbook has been parsed.
        FileInputStream input = new FileInputStream(file);
        try {
            Workbook excel = WorkbookFactory.create(input);

            return excel2MapList(excel);
        } finally {
            input.close();
        }
    }

    /**
     * Excel 객체를 Map-array를 만들어 낸다. Map의 key는 첫번째 줄로 쓴다.
     * 
     * @param excel
     * @return
     */
    private static List<Map<String, String>> excel2MapList(Workbook excel) {
        // Only the first sheet is read. Row 0 supplies the keys, and rows 1 through getLastRowNum
        // (a zero-based, inclusive index) each become one map.
        Sheet sheet = excel.getSheetAt(0);

        Row aRow = null;
        int lastCell = 0;

        List<Map<String, String>> list = new ArrayList<Map<String, String>>();

        int lastRow = sheet.getLastRowNum();

        Map<String, String> map = null;

        for (int row = 1; row <= lastRow; row++) {
            aRow = sheet.getRow(row);

            // getLastCellNum is one past the last cell index, so a row with cells A to C gives 3
            // and the loop covers cells 0 to 2.
            lastCell = aRow.getLastCellNum();

            // HashMap keeps no column order. Each value is keyed by the Cell.toString text of the
            // header cell in the same column.
            map = new HashMap<String, String>();

            for (int cell = 0; cell < lastCell; cell++) {
                map.put(sheet.getRow(0).getCell(cell).toString(), sheet
                        .getRow(row).getCell(cell).toString());
            }

            list.add(map);
        }

        return list;
    }
}
