/*
 * Models one node of a role tree, with a children list and flags for expansion and check state,
 * plus role, rule and store data carried alongside. A node counts as root when parent is null and
 * as a leaf when it has no children.
 */
package cn.nornefen.yunsung.entity

import java.io.Serializable

class RoleEntity : Serializable {

    var id: Int? = null
    var name: String? = null
    var fid: Int? = null

    var parent: String? = null
    var child: String? = null
    var icon: Int? = -1

    var isExpand = false
    var level: Int = 0// 节点所在级次

    /**
     * Starts as an empty list, so a new node is a leaf until children are added.
     */
    var children = arrayListOf<RoleEntity>()

    var check: Boolean? = false

    var displayname: String? = null
    var menutype: String? = null
    var appnew: String? = null
    var rule4pc: String? = null
    var rule4web: String? = null

    var st: StoreEntity? = null
    var cost: Int? = null
    var supplier: Int? = null
    var roleStrings: ArrayList<String>? = null
    var appnewList: ArrayList<String>? = null
    var rule4pcList: ArrayList<String>? = null
    var rule4webList: ArrayList<String>? = null
    var roleItem: ArrayList<RoleEntity>? = null
    var stList: ArrayList<StoreEntity>? = null
    var sts: Int = 1

    var addRole: ArrayList<RoleEntity>? = null
    var subRole: ArrayList<RoleEntity>? = null

    var stRole: RoleEntity? = null

    var platform: String? = null

    constructor()

    /**
     * Sets only id, fid and name, so parent stays null and the node reports itself as root.
     */
    constructor(id: Int?, fid: Int?, name: String?) {
        this.fid = fid
        this.id = id
        this.name = name
    }

    val isRoot: Boolean
        get() = parent == null

    val isLeaf: Boolean
        get() = children.size == 0

}
