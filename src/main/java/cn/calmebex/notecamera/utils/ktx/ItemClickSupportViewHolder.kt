package cn.calmebex.notecamera.utils.ktx

/**
 * The interface defining if a specific ViewHolder accepts a kind of click listener or not.
 */
interface ItemClickSupportViewHolder {

    /**
     * Indicates if this ViewHolder is clickable, in other words enables others extensions
     * to know if an item click listener should be fired by this
     * ViewHolder or not.
     *
     * @return `true` by default. Subclasses can override this implementations to
     * return `false` whenever a click must be ignored.
     */
    fun isClickable(): Boolean = true

    /**
     * Indicates if this ViewHolder is long clickable, in other words enables others extensions
     * to know if an item long click listener should be fired by this
     * ViewHolder or not.
     *
     * @return `true` by default. Subclasses can override this implementations to
     * return `false` whenever a long click must be ignored.
     */
    fun isLongClickable(): Boolean = true
}
