package app.clickhandler

import cn.nornefen.yunsung.entity.RoleEntity

/**
 * Hands the permission edits of ActivitySelectStaffRoleChange back to the staff screens: removedRoles
 * is the staff's own permission tree (an entry whose child or parent flag is "0" is taken away),
 * addedRoles the tree of all permissions (an entry with both flags "1" is given).
 */
object StaffRoleCache {
    var removedRoles = ArrayList<RoleEntity>()
    var addedRoles = ArrayList<RoleEntity>()
}
