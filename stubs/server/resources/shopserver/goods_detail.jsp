<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<meta name="viewport" content="width=device-width, initial-scale=1">
<title>{{name}}</title>
<style>
body { font-family: sans-serif; margin: 0; color: #333; }
.image { width: 100%; height: 200px; object-fit: contain; background: #f4f4f4; }
.main { padding: 10px; }
.price { color: #e8553e; font-size: 20px; }
.original { color: #999; text-decoration: line-through; margin-left: 8px; }
.store { color: #2196f3; margin: 8px 0; }
button { font-size: 18px; min-width: 44px; }
#add_minus span { display: inline-block; min-width: 36px; text-align: center; }
li { padding: 6px 0; color: #2196f3; }
</style>
<script>
var count = {{quantity}};
function setCartCount(n) {
	count = n;
	document.getElementById('count').innerHTML = n;
}
function show_add_minus() {
	document.getElementById('buy').style.display = 'none';
	document.getElementById('add_minus').style.display = '';
}
function changeCount(d) {
	setCartCount(Math.max(0, count + d));
	if (count > 0) {
		show_add_minus();
	} else {
		document.getElementById('buy').style.display = '';
		document.getElementById('add_minus').style.display = 'none';
	}
	window.goods_detail.updateCartCount(count);
	window.goods_detail.hideSettlement(0);
}
</script>
</head>
<body>
<img class="image" src="{{image}}" alt="">
<div class="main">
<h3>{{name}}</h3>
<div><span class="price">¥{{price}}</span>{{original}}</div>
<div class="store" style="{{store_style}}" onclick="window.goods_detail.showStore('{{store_id}}', '{{store_name_js}}')">{{store_name}} &gt;</div>
<p>{{description}}</p>
<div id="buy"><button onclick="changeCount(1)">加入购物车</button></div>
<div id="add_minus" style="display: none">
<button onclick="changeCount(-1)">-</button><span id="count">{{quantity}}</span><button onclick="changeCount(1)">+</button>
</div>
<h4>店长推荐</h4>
<ul>{{recommended}}</ul>
</div>
</body>
</html>
