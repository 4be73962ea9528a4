package model

/** A row of the card-type picker: its kind, label, icon and the card-type code it stands for. */
data class IdentTypeItem(val type: Int, val label: String, val icon: Int, val code: String)
