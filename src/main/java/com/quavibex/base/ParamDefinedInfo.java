/*
 * Describes one parameter field by its name, label, Java type, validation checks and whether it
 * was declared with a generic type. The static getParamDefinedInfoList builds these descriptors by
 * reflection. It reads the ParamDefined annotation on each declared field, starting at the given
 * class and walking up through its superclasses, so subclass fields come before inherited ones.
 */
package com.quavibex.base;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

class ParamDefinedInfo {
    
    private String name;
    private String label;
    private Class<?> type;
    /**
     * Defaults to false. Only the five-argument constructor sets it, which the scan uses for
     * fields whose generic type is parameterized.
     */
    private Boolean isListItem = false;
    private final CheckType[] checkType;


    ParamDefinedInfo(String name, String label, Class<?> type,final CheckType[] checkType) {
        this.name = name;
        this.label = label;
        this.type = type;
        this.checkType = checkType;
    }

    ParamDefinedInfo(String name, String label, Class<?> type,final CheckType[] checkType,boolean isListItem) {
        this.name = name;
        this.label = label;
        this.type = type;
        this.checkType = checkType;
        this.isListItem = isListItem;
    }

    /**
     * @return 出参入参
     */
    public String getName() {
        return name;
    }

    /**
     * @return 对参数的说明
     */
    public String getLabel() {
        return label;
    }

    /**
     * @return 参数类型
     */
    public Class<?> getType() {
        return type;
    }

    /**
     * @return 参数的校验方式
     */
    public CheckType[] getCheckType() {
        return checkType;
    }

    public Boolean getIsListItem(){
        return this.isListItem;
    }

    /**
     * 获取传入类的参数定义的字段
     *
     * @param cls           类
     * @param isAnnotations 为true时只取带注解的字段
     */
    public static List<ParamDefinedInfo> getParamDefinedInfoList(Class<?> cls,boolean isAnnotations) {
        List<ParamDefinedInfo> list = new LinkedList<ParamDefinedInfo>();
        do {
            for (Field field : cls.getDeclaredFields()) {
                ParamDefined paramDefined = field.getAnnotation(ParamDefined.class);
                // With isAnnotations true, unannotated fields are dropped. Otherwise they are kept
                // with the label 未知 and an empty check array.
                if (isAnnotations && paramDefined == null) {
                    continue;
                }
                ParamDefinedInfo paramDefinedInfo = null;
                if(paramDefined == null){
                    paramDefinedInfo = new ParamDefinedInfo(field.getName(), "未知", field.getType(),new CheckType[0]);
                } else {
                    Type fieldType = field.getGenericType();
                    // For a field such as List<String>, the first type argument String becomes the
                    // stored type and the entry is marked as a list item. That argument is cast
                    // straight to Class.
                    if (fieldType instanceof ParameterizedType) {
                        //如果field为List<T>类型
                        fieldType = ((ParameterizedType) fieldType).getActualTypeArguments()[0];
                        paramDefinedInfo = new ParamDefinedInfo(field.getName(), paramDefined.label(), (Class<?>) fieldType,paramDefined.checkType(),true);
                    }else{
                        paramDefinedInfo = new ParamDefinedInfo(field.getName(), paramDefined.label(), field.getType(),paramDefined.checkType());
                    }
                }
                list.add(paramDefinedInfo);
            }
            // After each class the scan moves to its superclass and stops once that is Object, so
            // Object's own fields are never added.
            cls = cls.getSuperclass();

            //沿继承链向上，到达Object时退出
            if(Object.class.equals(cls)){
                break;
            }
        } while (true);
        return list;
    }
}
