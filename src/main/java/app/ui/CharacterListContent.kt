/*
 * Shows a searchable, paged list of people with one button per person, an empty-list hint and
 * previous and next page controls. The caller supplies the list, the current page and the page
 * count. This code only writes the query text and the page index back into the states it was
 * given.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.chronicle.model.Person
import kotlin.collections.take
import kotlin.collections.drop

@Composable
fun CharacterListContent(
    characters: ArrayList<Person>,
    page: Int,
    query: MutableState<String>,
    pageState: MutableIntState,
    onSelect: (Person) -> Unit,
    onAdd: () -> Unit,
    pageCount: Int
) {
    Column(
        modifier = Modifier.heightIn(max = 450.dp).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        TextField(
            value = query.value,
            onValueChange = TextValueHandler(query, pageState, 0),
            label = { Text("搜索") },
            singleLine = true
        )
        
        // Characters on the current page (3 per page)
        for (character in characters.drop(page * 3).take(3)) {
            // On page 2 the window is indices 6 to 8, and a list of 7 people shows one button
            // there. A tap selects the person first and then calls onAdd.
            Button(
                onClick = { onSelect(character); onAdd() },
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(character.name)
            }
        }
        
        // The hint appears only when the whole list is empty, not when the current page happens to
        // be empty.
        if (characters.isEmpty()) {
            Text("暂无符合条件的人物，可先招贤或培养人才。")
        }
        
        // Page navigation
        Row {
            // Disabled on the first page, so this button never moves the index below 0.
            TextButton(
                onClick = { pageState.intValue = page - 1 },
                enabled = page > 0
            ) { Text("<") }
            
            // Pages are shown counting from 1, so index 0 of 4 pages reads 1/4.
            Text("${page + 1}/$pageCount")
            
            // Enabled only while another page exists. With 3 pages, page index 1 can advance and
            // index 2 cannot.
            TextButton(
                onClick = { pageState.intValue = page + 1 },
                enabled = page + 1 < pageCount
            ) { Text(">") }
        }
    }
}
