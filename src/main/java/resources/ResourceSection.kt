/*
 * The province panel's 资源 tab: the town's site (地形: its terrain and what it allows), its mines
 * and woods (矿林: the reserves left) and its output last season (产量), from the realm's resource
 * ledger (ResourceState.sites and yields by town name).
 */
package resources

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import app.chronicle.model.Town
import app.chronicle.model.World
import app.ui.ButtonContentLambda2

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ResourceSection(world: World, county: Town) {
    val tab = rememberSaveable { mutableStateOf("地形") }
    FlowRow { ButtonContentLambda2(tab, 15).invoke(this, currentComposer, 0) }
    val site = world.resources.sites[county.name]
    when (tab.value) {
        "矿林" -> if (site == null) Text("矿藏与林木尚未勘定。") else {
            Text("铁矿${site.iron} · 煤${site.coal} · 石料${site.stone}")
            Text("林木${site.forest}/${site.forestCapacity}")
        }
        "产量" -> {
            val record = world.resources.yields[county.name]
            if (record == null) Text("首季结算后显示本地产量。") else {
                Text("粮${record.grain} · 木${record.timber} · 铁${record.iron} · 煤${record.coal} · 石${record.stone} · 货${record.goods}")
                Text("开工率${record.operation}%")
            }
        }
        else -> if (site == null) Text("地形尚未勘定。") else {
            val terrain = site.terrain
            Text("${terrain.kind} · 海拔${terrain.height} · 坡度${terrain.slope}")
            Text("水源${terrain.water} · 肥力${terrain.fertility} · 林${terrain.timber} · 铁${terrain.iron} · 煤${terrain.coal} · 石${terrain.stone}")
            Text(if (!terrain.land) "海域：只可建码头" else if (terrain.coast) "临水：可建码头" else "内陆")
        }
    }
}
