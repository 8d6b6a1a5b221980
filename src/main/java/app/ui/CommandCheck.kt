/*
 * Tests a person against OrgActionRules by building a would-be command aimed at the organization
 * without running it, so it works as a filter lambda.
 */
package app.ui

import app.chronicle.model.Command
import app.chronicle.model.Organization
import app.chronicle.model.OrgActionRules
import app.chronicle.model.Person
import app.chronicle.model.World

class CommandCheck(
    private val session: World,
    private val game: Organization,
    private val kind: Int
) : (Person) -> Boolean {
    /**
     * Kind 0 checks ASSASSINATE and any other value checks ORG_ASSIGN, giving true only when
     * validateAction returns null.
     */
    override fun invoke(person: Person): Boolean = when (kind) {
        0 -> OrgActionRules.validateAction(session, Command(type="ASSASSINATE", objective=person.id.toString(), target=game.id)) == null
        else -> OrgActionRules.validateAction(session, Command(type="ORG_ASSIGN", objective=person.id.toString(), target=game.id)) == null
    }
}
