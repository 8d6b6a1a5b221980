/*
 * Holds composable lambdas that show fixed Chinese labels and placeholder text, plus one close
 * icon, for use as content slots elsewhere in the UI. Each text prompt just emits a Text with a
 * constant string. The close prompt draws an Icon whose vector is built by closeFeedbackIcon on
 * first use and kept in closeIcon, so later compositions reuse the same ImageVector.
 */
package app.ui

import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.unit.dp

/** Shared composable label and placeholder content. */
object PromptContent {

  @JvmField
  val feedbackPrompt: @Composable () -> Unit = { Text("对话反馈") }

  @JvmField
  val sayPrompt: @Composable () -> Unit = { Text("说些什么…") }

  @JvmField
  val findCharacterPrompt: @Composable () -> Unit = { Text("查找本局人物") }

  @JvmField
  val allPrompt: @Composable () -> Unit = { Text("全部") }

  @JvmField
  val allProvincesPrompt: @Composable () -> Unit = { Text("全州") }

  @JvmField
  val cityNewNamePrompt: @Composable () -> Unit = { Text("城邑新名称") }

  @JvmField
  val searchSurnamePrompt: @Composable () -> Unit = { Text("搜索拟任将领姓名") }

  @JvmField
  val groupNamePrompt: @Composable () -> Unit = { Text("组织名称") }

  @JvmField
  val childSurnamePrompt: @Composable () -> Unit = { Text("子女姓名") }

  @JvmField
  val worldSeedPrompt: @Composable () -> Unit = { Text("世界种子（整数）") }

  @JvmField
  val intentPrompt: @Composable () -> Unit = { Text("旨意内容") }

  @JvmField
  val executePrompt: @Composable () -> Unit = { Text("执行反馈") }

  /**
   * Null until the first call of closeFeedbackIcon fills it; nothing else writes it.
   */
  private var closeIcon: ImageVector? = null

  // Builds the close icon once and reuses it afterwards.
  private fun closeFeedbackIcon(): ImageVector {
    // Copying the field to a local lets the null check smart-cast, which a mutable property does
    // not allow directly.
    val cached = closeIcon
    if (cached != null) return cached
    val builder =
      ImageVector.Builder(
        name = "Outlined.Close",
        defaultWidth = 24.0.dp,
        defaultHeight = 24.0.dp,
        viewportWidth = 24.0f,
        viewportHeight = 24.0f,
      )
    // Icon tints the vector when drawing, so this black fill does not fix the colour shown on
    // screen.
    val fill = SolidColor(Color.Black)
    val path =
      PathBuilder().apply {
        // The path outlines a single closed X around the centre (12, 12); points such as (17.59,
        // 5) and (19, 6.41) differ by 1.41 on each axis, so each arm is about 2 units wide.
        moveTo(19.0f, 6.41f)
        lineTo(17.59f, 5.0f)
        lineTo(12.0f, 10.59f)
        lineTo(6.41f, 5.0f)
        lineTo(5.0f, 6.41f)
        lineTo(10.59f, 12.0f)
        lineTo(5.0f, 17.59f)
        lineTo(6.41f, 19.0f)
        lineTo(12.0f, 13.41f)
        lineTo(17.59f, 19.0f)
        lineTo(19.0f, 17.59f)
        lineTo(13.41f, 12.0f)
        lineTo(19.0f, 6.41f)
        close()
      }
    // The viewport of 24 matches these coordinates, so they map one to one onto the 24dp default
    // size.
    builder.addPath(pathData = path.nodes, fill = fill)
    val vec = builder.build()
    // Storing the vector before returning is what lets the early return above succeed on every
    // later call.
    closeIcon = vec
    return vec
  }

  /**
   * closeFeedbackIcon runs on each composition of this lambda, but only the first call builds the
   * vector; the content description gives accessibility services a label for the icon.
   */
  @JvmField
  val closePrompt: @Composable () -> Unit = {
    Icon(
      imageVector = closeFeedbackIcon(),
      contentDescription = "关闭反馈",
    )
  }

  @JvmField
  val childRenamePrompt: @Composable () -> Unit = { Text("子女更名") }

  @JvmField
  val nextBirthNamePrompt: @Composable () -> Unit = { Text("下一次备孕的预备名") }

  @JvmField
  val intentPlanPrompt: @Composable () -> Unit = { Text("拟定旨意") }

  @JvmField
  val confirmActionPrompt: @Composable () -> Unit = { Text("确认行动") }

  @JvmField
  val rulerPrompt: @Composable () -> Unit = { Text("君主") }

  @JvmField
  val eraNamePrompt: @Composable () -> Unit = { Text("纪元名称") }

  @JvmField
  val openEraPrompt: @Composable () -> Unit = { Text("开启新的纪年") }

  @JvmField
  val eraPrompt: @Composable () -> Unit = { Text("纪元") }

  @JvmField
  val countryNumberPrompt: @Composable () -> Unit = { Text("国号") }

  @JvmField
  val rulerSurnamePrompt: @Composable () -> Unit = { Text("君主姓名") }

  @JvmField
  val installModelPrompt: @Composable () -> Unit = { Text("安装模型") }

  @JvmField
  val huggingFaceKeywordsPrompt: @Composable () -> Unit = { Text("Hugging Face 关键词 / 作者 / 模型名") }

  @JvmField
  val findNameOfficePrompt: @Composable () -> Unit = { Text("查找姓名、官职或辖区") }

  @JvmField
  val searchOfficeCountyPrompt: @Composable () -> Unit = { Text("搜索任职府县") }

  @JvmField
  val chooseCountyPrompt: @Composable () -> Unit = { Text("选择州府县") }

  @JvmField
  val optionalSearchPrompt: @Composable () -> Unit = { Text("可选：搜索姓名或官职") }
}
