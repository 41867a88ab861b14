/*
 * Marks fields with a bare annotation that stays at runtime, so reflection can find the tagged
 * fields.
 */
package cn.nornefen.yunsung.entity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface TreeNodeId {
}
