package app.clickhandler

import cn.nornefen.yunsung.entity.RoleEntity

/** Orders roles by their tree level, the top level first. */
class RoleLevelComparator : Comparator<RoleEntity> {
    override fun compare(a: RoleEntity, b: RoleEntity): Int = a.level.compareTo(b.level)
}
