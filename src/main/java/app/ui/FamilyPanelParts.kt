/*
 * The parts the family panels (CharacterPanelContent, DynastyPanel's SuccessionPanel) call: the
 * 选择 click on a child in the naming panel, which opens familyPanel's rename dialog on that child,
 * and one household member's line on an heir button.
 */
package app.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.chronicle.model.FamilyMember
import app.chronicle.model.World

/**
 * The 选择 click of a child (CharacterPanelContent, kind 9): the child becomes the rename target
 * (familyPanel opens its rename dialog while the target is non-negative) and the name field starts
 * from the child's present name. kind and flag are the merged click class's selector and
 * option; this is the only form the naming panel uses.
 */
@Suppress("UNUSED_PARAMETER")
fun CounterAdjustAction(
    child: FamilyMember,
    target: MutableIntState,
    name: MutableState<String>,
    kind: Int,
    flag: Boolean,
): () -> Unit = {
    target.intValue = child.id
    name.value = child.name
}

/** A household member's line: name, place in the family, age and relationship. */
@Composable
fun ListRow(member: FamilyMember, world: World) {
    Text("${member.name} · ${member.role} · ${member.age(world.day)}岁 · 关系${member.relationship}")
}
